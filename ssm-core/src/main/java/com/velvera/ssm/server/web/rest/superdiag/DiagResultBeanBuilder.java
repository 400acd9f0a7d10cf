/*
 * Turns an uploaded diagnosis result into a DiagResultBean whose report and debug files are saved
 * under the superdiag temp folder. One shared instance is created lazily, and creating it makes
 * sure the folder exists; build checks the folder again before each conversion. Each upload is
 * written to a fresh file named from a random number and the current time. The resulting bean
 * holds those File objects plus the exit code.
 */
package com.velvera.ssm.server.web.rest.superdiag;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.superdiag.Constants;
import com.velvera.ssm.superdiag.DiagResultBean;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.multipart.MultipartFile;

public class DiagResultBeanBuilder {
    
    private static Logger logger = LoggerFactory.getLogger(DiagResultBeanBuilder.class);
            
    private static DiagResultBeanBuilder mInstance = null;
    
    private DiagResultBeanBuilder(){
    }
    
    /**
     * Synchronized so that concurrent first callers create and initialize only one instance.
     */
    public static synchronized DiagResultBeanBuilder getInstance(){
        if (mInstance == null){
            mInstance = new DiagResultBeanBuilder();
            mInstance.initialize();
        }
        return mInstance;
    }
    
    private void initialize(){
        createFolder(Constants.TEMP_FILES_SUPERDIAG_FOLDER);
    }
    
    private void createFolder(String path){
        if (!FileUtil.isExist(path)){
            FileUtil.createFolder(path);
        }
    }
    
    public DiagResultBean build(DiagResultRestBean diagResultRestBean) {
        // Checked again here so that a folder removed after initialization is recreated before
        // files are written into it.
        createFolder(Constants.TEMP_FILES_SUPERDIAG_FOLDER);
        DiagResultBean bean = new DiagResultBean();
        bean.setExitCode(diagResultRestBean.getExitCode());
        bean.setDebugFile(multipartFileToFile(diagResultRestBean.getDebugFile()));
        bean.setReportFile(multipartFileToFile(diagResultRestBean.getReportFile()));
        return bean;
    }

    /**
     * A failure to create is logged and the path is still returned. A failure to write and a null
     * upload throw out of build.
     */
    private File multipartFileToFile(MultipartFile mulitpart) {
        Path destPath = newPath();
        try {
            Files.createFile(destPath);
            write(mulitpart, destPath);
        } catch (IllegalStateException | IOException e) {
            logger.error("", e);
        }
        return destPath.toFile();
    }
    
    private String genFileName(){
        // A value from 0 to 9999999 is joined by an underscore to the time stamp, for example
        // 4821_ followed by 14 digits; hh is the 12-hour clock, so a morning and an afternoon time
        // can give the same stamp.
        int randId = new Random().nextInt(10000000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss");
        return StringUtil.apendStrings(randId, "_", sdf.format(new Date()));
    }
    
    private String genFullFilePath(){
        // The name is appended with no separator, so the folder constant must end with one for the
        // file to land inside the folder.
        return Constants.TEMP_FILES_SUPERDIAG_FOLDER + genFileName();
    }
    
    private Path newPath(){
        return Paths.get(genFullFilePath());
    }
    
    private void write(MultipartFile orifile, Path destPath){        
        try(OutputStream os = Files.newOutputStream(destPath)) {
            os.write(orifile.getBytes());
        }catch (IOException ex) {
            logger.error("", ex);
            throw new UncheckedIOException(ex);
        }        
    }
}
