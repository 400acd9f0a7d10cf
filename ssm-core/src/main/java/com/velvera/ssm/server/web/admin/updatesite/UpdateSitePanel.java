/*
 * Runs an admin panel that switches an update site on or off and takes a zip upload that is
 * unpacked into the web application's "updatesite" folder. Settings live in one Properties object
 * loaded from agentUpload.properties at construction and written back whole after each checkbox
 * change and each successful unzip. A submit checks the client file name, saves the zip into
 * updatesite, and compares the number at the end of the agent.version line in its
 * manifest.properties with the installed manifest's. If the upload is newer, every entry is
 * extracted, the date and entry names are recorded, and other top-level zips are deleted. The
 * upload field and submit button are enabled only while the switch is on.
 */
package com.velvera.ssm.server.web.admin.updatesite;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.SSMRebrandingUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.behavior.FileUploadCheckBehavior;
import com.velvera.ssm.server.web.behavior.NewButtonStyle;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.server.web.util.TimeZoneUtils;
import com.velvera.ssm.web.model.MapModel;
import com.velvera.ssm.web.upload.FileUploadForm;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.AccessDeniedException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.wicket.Session;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.ajax.markup.html.form.AjaxCheckBox;
import org.apache.wicket.markup.html.form.upload.FileUpload;
import org.apache.wicket.markup.html.form.upload.FileUploadField;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.protocol.http.WebApplication;
import org.apache.wicket.util.file.Files;
import org.apache.wicket.util.file.Folder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Master-pane panel holding a feedback area and the upload form; getHiddenPane hides the east and
 * detail panes while it is shown.
 */
public class UpdateSitePanel extends PanePanel
{
	private static final long serialVersionUID = 1L;

	private static Logger logger = LoggerFactory.getLogger(UpdateSitePanel.class);

	private FeedbackPanel mUploadFeedback;
	/**
	 * Field initializers run right after the super call, so this path is set before the
	 * constructor body loads the properties from it.
	 */
	private String DEFAULT_UPDATE_SITE_CONFIG = ((WebApplication) this.getApplication()).getServletContext().getRealPath("") + File.separatorChar + "agentUpload.properties"	;
	/**
	 * Shared by the checkbox model, its onUpdate handler and unZipFile; each store writes every
	 * key, so anything put here reaches the file on the next save.
	 */
	private Properties mProp;
	 /**
	  * Handed to FileUploadCheckBehavior together with the ".zip" extension; this class checks no
	  * size itself.
	  */
	 private int DEFAULT_MAX_SIZE_MB =  200;
	 
	 /**
	  * These prefixes are joined to the file's absolute path in deleteFileIfExist, while the "{}"
	  * one is an SLF4J pattern for a warning.
	  */
	 private static final String FAILED_TO_DELETE_ZIP_FILE = "Failed to delete source zip file "; 
	 private static final String FAILED_TO_DELETE_OLD_UPDATE_PACKAGE = "Failed to delete old update package = {}";
	 private static final String UNABLED_TO_OVERWRITE = "Unable to overwrite ";
	 
	/**
	 * The feedback panel is built before the form because the form passes its markup id to the
	 * upload check, and mProp is loaded first because the checkbox model and the initial enabled
	 * states read it.
	 */
	public UpdateSitePanel(String aId, ILayoutPage aLayout)
	{
		super(aId, aLayout, PaneEnum.MASTER);
		mUploadFeedback = new FeedbackPanel("uploadFeedback");
		mUploadFeedback.setOutputMarkupId(true);
		logger.debug("DEFAULT_UPDATE_SITE_CONFIG={}",DEFAULT_UPDATE_SITE_CONFIG);
		mProp = getUpdateSiteProperties();
		add(mUploadFeedback);
		//add form for uploading the update zip file
		UpdateSiteForm uploadForm = new UpdateSiteForm("uploadForm");
		add(uploadForm);	
	}
	
	/**
	 * The caller's object gets isEnable=false even if the file can't be created or written, so the
	 * form starts disabled; a create failure is shown to the user, a store failure is only logged.
	 */
	private void createDefaultUpdateSiteProperties(Properties aProp)
	{
		File file = new File(DEFAULT_UPDATE_SITE_CONFIG);
		try
		{
			file.createNewFile();
		}
		catch(IOException e)
		{
			logger.error("Create file {} error: {}",file.toString(),e);
			this.error("Create file "+file.toString()+" error: "+e.getMessage());
		}
		aProp.setProperty("isEnable", "false");
		OutputStream outputStream = null;
		try
		{
			outputStream = new FileOutputStream(file);
			aProp.store(outputStream, "");
		}
		catch(Exception e)
		{
			logger.error("Create default update site properties file failed: ",e);
		}
		finally
		{
			Cleaner.close(outputStream);
		}
	}
	

	/**
	 * The stored dateInfo is shown as an info message, other IO failures abort panel construction
	 * through a RuntimeException, and a missing file triggers creation of a default one.
	 */
	private Properties getUpdateSiteProperties()
	{
		Properties prop = new Properties();
		InputStream inputSteam = null; 
		try
		{
			inputSteam = new FileInputStream(DEFAULT_UPDATE_SITE_CONFIG);
			prop.load(inputSteam);
			String dateInfo = prop.getProperty("dateInfo");
			if(dateInfo != null)
			{
				info(getLocalizer().getString("admin.updatesite.UpdateSitePanel.lastDate", this) + dateInfo);			
			}
			
			String maxSize = prop.getProperty("maxSize");
			
			if(maxSize != null)
			{
				// Dropped only in memory; the key disappears from the file at the next store by
				// the checkbox or by unZipFile.
				prop.remove("maxSize");
			}
			
		}
		catch (FileNotFoundException e)
		{
			// The FileInputStream constructor threw before load, so prop is still empty here and
			// ends up holding just isEnable=false.
			createDefaultUpdateSiteProperties(prop);
		}
		catch (IOException e)
		{
			logger.error("IO exception:", e);
			throw new RuntimeException(e);
		}
		catch(Exception e)
		{
			logger.error("Upload file error:", e);
			this.error("Upload file error:"+e.getMessage());
		}
		finally
		{
			Cleaner.close(inputSteam);
		}
		return prop;
	}

	/**
	 * Multi-part form whose onValidate demands a chosen file, so the submit button's onSubmit runs
	 * only with an upload present.
	 */
	private class UpdateSiteForm extends FileUploadForm<Void>
	{
		private static final long serialVersionUID = 1L;
		private FileUploadField fileUploadField;
		private AjaxCheckBox isEnableCheck ;
		private AjaxButton submit;
		/**
		 * One instance is attached to the submit button and also registered as a respond listener
		 * on each checkbox Ajax request.
		 */
		private NewButtonStyle buttonStyleBehavior = new NewButtonStyle();
		
		@SuppressWarnings("serial")
		public UpdateSiteForm(String name)
		{
			super(name);
			isEnableCheck = new AjaxCheckBox("isEnable", new MapModel<Boolean>(mProp, "isEnable", Boolean.class))
			{
				private static final long serialVersionUID = 1L;

				@Override
				protected void onUpdate(AjaxRequestTarget target)
				{
					target.registerRespondListener(buttonStyleBehavior);
					if((boolean) getModelObject())
					{
						fileUploadField.setEnabled(true);
						submit.setEnabled(true);
					}
					else
					{
						fileUploadField.setEnabled(false);
						submit.setEnabled(false);
					}
					
					// Stored as the string "true" or "false"; a failed write is only logged, so
					// the page state changes even when the file does not.
					String value = String.valueOf(getModelObject());
					logger.info("Update Site enable:{}" , value);
					mProp.setProperty("isEnable", value);
					
					OutputStream outputStream = null;
					try
					{
						outputStream = new FileOutputStream(new File(DEFAULT_UPDATE_SITE_CONFIG)); 
						mProp.store(outputStream, "");
					}
					catch(Exception e)
					{
						logger.error("Save update site properties file failed: ",e);
					}
					finally
					{
						Cleaner.close(outputStream);
					}
					
					// Both components output their markup id, which lets this Ajax response
					// re-render them with the new enabled state.
					target.add(fileUploadField);
					target.add(submit);
				}
				
			};
			
			add(isEnableCheck);
			setMultiPart(true);
			fileUploadField = new FileUploadField("fileInput");
			fileUploadField.setOutputMarkupId(true);
			// A fixed id is used because the same id is handed to the check behavior below.
			fileUploadField.setMarkupId("upload");
			fileUploadField.add(new FileUploadCheckBehavior(fileUploadField.getMarkupId(), mUploadFeedback.getMarkupId(), DEFAULT_MAX_SIZE_MB,".zip")) ;
			// Initial enabled state comes from the stored isEnable value.
			add(fileUploadField.setEnabled(isEnableCheck.getModelObject()));
			submit = new AjaxButton("submit")
			{
				private static final long serialVersionUID = 1L;

				@Override
				protected void onSubmit(AjaxRequestTarget aTarget)
				{
					FileUpload upload = fileUploadField.getFileUpload();
					logger.info("\nfile name={}"+"\nUploadFolder={}", upload.getClientFileName(), getUploadFolder());
					// Throws IllegalStateException before anything is written when the joined path
					// fails FileUtil.isValidFilePath.
					checkFilePathIsValid(upload.getClientFileName());
					// Create new file
					File newFile = new File(getUploadFolder(), upload.getClientFileName());
					// A leftover file with the same name is removed first; if removal fails the
					// submit stops with an IllegalStateException.
					deleteFileIfExist(newFile, UNABLED_TO_OVERWRITE);
					File zipFile = saveFile(upload, newFile);
					// On rejection checkZipFile has already deleted the saved zip, so only the
					// alert and feedback are sent.
					if(!checkZipFile(zipFile))
					{
						aTarget.appendJavaScript(
	                            "alert(\""+SSMRebrandingUtil.getSD5ProductShortName()+" is not allowed to be downgraded. Please upload a update file newer than previous one.\");");
						aTarget.add(mUploadFeedback);
						return;
					}
					// unZipFile deletes the uploaded zip in its finally block on both outcomes.
					if(unZipFile(zipFile))
					{
						aTarget.appendJavaScript("alert(\"Upload File OK!\");");
					}
					else
					{
						aTarget.appendJavaScript("alert(\"Upload fail!\");");
					}
					aTarget.add(mUploadFeedback);
					
				}

				@Override
				protected void onError(AjaxRequestTarget aTarget)
				{
					aTarget.add(mUploadFeedback);
				}
				
				// Example: an upload whose manifest says "agent.version=3.1-105" against an
				// installed "...-104" passes since 105 > 104; equal numbers fail, a zip without a
				// readable root manifest gives 0 and fails, and with no installed manifest any
				// positive number passes.
				private boolean checkZipFile(File zipFile)
				{
					// Extraction writes into this folder, so a root-level manifest.properties from
					// the last accepted upload is the comparison base.
					String manifest = ((WebApplication) this.getApplication()).getServletContext().getRealPath("") + File.separatorChar + "updatesite"+File.separatorChar+"manifest.properties";
					
					logger.debug("manifest={}", manifest);	
					//upload zip file
					long zipDate =  findZipDate(zipFile);
					//exist zip file
					long manifestDate = findManifestDate(manifest);
					if(zipDate > manifestDate)
					{
						return true;
					}
					deleteFileIfExist(zipFile, FAILED_TO_DELETE_ZIP_FILE);
					return false;
				}

				// Only an entry named exactly "manifest.properties" at the zip root counts; one
				// inside a subfolder is not matched and 0 is returned.
				private long findZipDate(File aZipFile)
				{
					ZipFile zf = null;
					try
					{
						zf = new ZipFile(aZipFile);
						@SuppressWarnings("rawtypes")
						Enumeration e = zf.entries();
						
						while (e.hasMoreElements())
						{
							ZipEntry ze2 = (ZipEntry) e.nextElement();
							logger.debug("enty name={}",ze2.getName());
							if (ze2.getName().equals("manifest.properties"))
							{
								return findManifestDateFromStrean(zf.getInputStream(ze2));
							}	
						}
					}
					catch (IOException ex)
					{
						logger.error("find zip manifest Date fail:",ex);
					}
					finally
					{
						Cleaner.close(zf);
					}
					return 0L;
				}

				// Returns 0 when the path is missing or not a regular file.
				private long findManifestDate(String aManifest)
				{

					InputStream inputStream = null;
					File f = new File(aManifest);
					if(f.isFile())
					{
						try
						{
							inputStream = new FileInputStream(f);
							return findManifestDateFromStrean(inputStream);
						}
						catch (FileNotFoundException ex)
						{
							logger.error("Not found Manifest file:",ex);
						}
						finally
						{
							Cleaner.close(inputStream);
						}
					}
					return 0L;
				}

				// reads the number after the last '-' of the agent.version line
				private long findManifestDateFromStrean(InputStream aManifestStream)
				{
					BufferedReader brr = null;
					try
					{
						brr =  new BufferedReader(new InputStreamReader(aManifestStream, StandardCharsets.UTF_8));
						String linee;
						while ((linee = brr.readLine()) != null)
						{
							if (linee.indexOf("agent.version")>-1)
							{
								// The first line containing "agent.version" is used; e.g.
								// "agent.version=3.1-42" yields "42". Text that isn't a plain
								// long, such as a trailing space, throws inside the try and gives
								// 0.
								String datee = linee.substring(linee.lastIndexOf("-")+1,linee.length());
								logger.debug("exist date={}",datee);
								long dd = Long.parseLong(datee);
								return	dd;
							}				
						}
					}
					catch (Exception ex)
					{
						logger.error("Find manifest date fail:",ex);
					}
					finally
					{
						Cleaner.close(brr);
					}
					return 0L;
				}

				// Returns the entry names each preceded by a comma, e.g.
				// ",a.zip,manifest.properties". An entry whose target fails
				// FileUtil.isValidFilePath raises AccessDeniedException and ends the loop, leaving
				// entries already written in place.
				private StringBuilder copyZipFileContent(ZipFile aZipFile, String aUpdatesite) throws IOException
				{
					StringBuilder sb = new StringBuilder();
					
					Enumeration<? extends ZipEntry> entries = aZipFile.entries();
					//copy zip file content to update site folder
					while (entries.hasMoreElements())
					{
						ZipEntry entry = (ZipEntry) entries.nextElement();
						sb.append("," + entry.getName());
						BufferedInputStream input = null;
						BufferedOutputStream output = null;
						try
						{
							input = new BufferedInputStream(aZipFile.getInputStream(entry));
							File destFile = new File(aUpdatesite, entry.getName());
							if (!FileUtil.isValidFilePath(aUpdatesite, destFile.getPath()))
							{
								throw new AccessDeniedException(entry.getName());
							}
							if (entry.isDirectory())
							{
								destFile.mkdirs();
								continue;
							}
							// destFile is built under aUpdatesite, so it has a parent to create.
							destFile.getParentFile().mkdirs();
							output = new BufferedOutputStream(new FileOutputStream(destFile));
							copyStreams(input, output);
							output.flush();							
						}
						finally
						{
							Cleaner.close(input);
							Cleaner.close(output);	
						}			
					}
					return sb;
				}

				// Any exception during extraction or saving yields false and the "Upload fail!"
				// alert.
				private boolean unZipFile(File zipFile)
				{		
					String updatesite = ((WebApplication) this.getApplication()).getServletContext().getRealPath("")+ File.separatorChar +"updatesite";
					ZipFile zf = null;
					OutputStream outputStream = null;
					try
					{
						zf = new ZipFile(zipFile);
						StringBuilder sb = copyZipFileContent(zf, updatesite);
						
						//update exist update site info
						Date now = new Date();
						String date = DateUtil.toDateTimeString(now, getLocale(), TimeZoneUtils.getTimeZoneAttr(getSession()));
						// Removes the leading comma: ",a.zip,manifest.properties" becomes
						// "a.zip,manifest.properties".
						String fileContent = sb.toString().replaceFirst(",", "");
						String info = getLocalizer().getString("admin.updatesite.UpdateSitePanel.lastDate", this) + date + " (upload file include: " + fileContent + ")";
						UpdateSitePanel.this.info(info);
						// Persisted so the next construction of this panel shows it through
						// getUpdateSiteProperties.
						mProp.setProperty("dateInfo", date+ " (upload file include: " + fileContent + ")");
						outputStream = new FileOutputStream(new File(DEFAULT_UPDATE_SITE_CONFIG));
						mProp.store(outputStream, "");
						//delete old update package file
						deleteOldUpdatePackage(fileContent);						
                        return true;
					}
					catch (Exception e)
					{
						logger.error("Unzip failed: ", e);
						return false;
					}
					finally
					{
						Cleaner.close(zf);
						Cleaner.close(outputStream);
						deleteFileIfExist(zipFile, FAILED_TO_DELETE_ZIP_FILE); 
					}
				}

				// The first entry name ending ".zip" is kept, and every other top-level ".zip" in
				// updatesite is removed; with no zip entry the kept name is "" and all of them go.
				// The uploaded file sits in this folder too. Failed removals are only logged.
				private void deleteOldUpdatePackage(String fileContent)
				{
					String newUploadFileName = "";
					for(String file : fileContent.split(","))
					{
						if(file.endsWith(".zip"))
						{
							newUploadFileName = file;
							break;
						}
					}
					String updatesite = ((WebApplication) this.getApplication()).getServletContext().getRealPath("")+ File.separatorChar +"updatesite";
					File uploadFolder = new File(updatesite);
					File[] files = uploadFolder.listFiles();
					if(files != null)
					{
						for(File file : files)
                        {
                            
                            if(file.getName().endsWith(".zip") && !file.getName().equals(newUploadFileName))
                            {
                                String path = file.getAbsolutePath();
                                logger.debug("delete old update package={}",path);
                                if (file.exists())
                                {
                                    if (!Files.remove(file))
                                    {
                                        logger.warn(FAILED_TO_DELETE_OLD_UPDATE_PACKAGE, path);
                                    }
                                }
                            }
                        }
					}
                    
				}

				// Copies in 1024-byte chunks until read returns -1; neither stream is closed here.
				private void copyStreams(InputStream input, OutputStream output) throws IOException
				{
					byte[] data = new byte[1024];
					int count;
					while ((count = input.read(data, 0, 1024)) != -1)
					{
						output.write(data, 0, count);
					}

				}

				// Any write failure becomes an IllegalStateException with a fixed message, so the
				// cause text is not passed on.
				private File saveFile(FileUpload upload, File newFile)
				{
					try
					{
						logger.debug("upload file path={}",newFile.getAbsolutePath());
						upload.writeTo(newFile);
						return newFile;
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new IllegalStateException("Unable to write file");
					}
				}
				
				// Does nothing when the file is absent; a failed removal throws with the given
				// prefix and path.
				private void deleteFileIfExist(File newFile, String errorMsg)
				{
					if (newFile.exists())
					{
						if (!Files.remove(newFile))
						{
							throw new IllegalStateException(errorMsg + newFile.getAbsolutePath());
						}
					}
				}
			};
			submit.setOutputMarkupId(true);
			submit.add(buttonStyleBehavior);
			// Like the upload field, starts enabled only when the stored switch is on.
			add(submit.setEnabled(isEnableCheck.getModelObject()));
		}

		@Override
		protected void onValidate()
		{
			super.onValidate();
			FileUpload uploadedFile = fileUploadField.getFileUpload();
			logger.debug("uploadedFile = {}",uploadedFile);
			// With no file chosen, recording this error makes Wicket call onError instead of
			// onSubmit.
			if (uploadedFile == null)
			{
				// No file selected
				error(this.getString("name.checkFile.empty", null, "Please select a file to upload."));
				return;
			}
		}

	}

	/**
	 * Same path as getUpdateSiteFolder, so uploads are saved in the folder they are extracted
	 * into; a failure to create it is only printed and the folder is returned anyway.
	 */
	private Folder getUploadFolder()
	{
		String folderString =  getUpdateSiteFolder();
		Folder folder = new Folder(folderString);
		try
		{
			folder.ensureExists();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return folder;
	}

	private String getUpdateSiteFolder()
	{
		return ((WebApplication) this.getApplication()).getServletContext().getRealPath("")+ File.separatorChar +"updatesite";
	}

	@Override
	public String getCaption()
	{
		return	this.getLocalizer().getString("admin.updatesite.UpdateSitePanel.title", this);
	}

	@Override
	public PaneEnum[] getHiddenPane()
	{
		return new PaneEnum[] { PaneEnum.EAST, PaneEnum.DETAIL };
	}

	/**
	 * Also creates the upload folder as a side effect through getUploadFolder before joining the
	 * client name to its path.
	 */
	private void checkFilePathIsValid( String filename )
	{
		String uploadFolderPath = getUploadFolder().toString();
		String uploadFilePath = uploadFolderPath + File.separator + filename;
		if ( !FileUtil.isValidFilePath(uploadFolderPath, uploadFilePath) )
		{
			throw new IllegalStateException("Invalid file path.");
		}
	}
}
