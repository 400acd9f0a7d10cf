/*
 * Flashes SMC946S expanders from an uploaded zip. The task unzips into a per-task folder and
 * collects .fw and .bin files. It checks them against the targets, then flashes primary-position
 * expanders before secondary ones. Each expander gets an optional FW flash, its matching MFG flash
 * and a reset through SMC946SXTool. Results build up in the shared FlashResult, and a failed check
 * sets success false with a message and stops. Unzip and file lookup are swappable function
 * fields, and the finally block always removes the folder and clears the current expander.
 */
package com.velvera.ssm.dao.storage.jbod.firmware;

import com.velvera.ssm.agent.jbod.JBODPath;
import com.velvera.ssm.common.JarUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.storage.jbod.ExecResult;
import com.velvera.ssm.dao.storage.jbod.FlashResult;
import com.velvera.ssm.dao.storage.jbod.internal.SMC946SXTool;
import com.velvera.ssm.dao.storage.jbod.model.Expander;
import com.velvera.ssm.dao.storage.jbod.model.ExpanderModule.Position;
import com.velvera.ssm.plugin.ThreadFactoryBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class FlashTool946S extends FlashTool {
	private static Logger logger = LoggerFactory.getLogger(FlashTool946S.class);

	@Inject
	private SMC946SXTool smcXtool;
	private static ThreadFactory threadBuilder = ThreadFactoryBuilder.get("JBOD-Flash").deamon().build();

	/**
	 * These defaults point at the private methods so that the no-argument constructor works; the
	 * injecting constructor replaces all three.
	 */
	private BiConsumer<String, String> unzipHandler = this::unzip;
	private Function<Path, List<File>> fetchFWHandler = this::fetchFWFiles;
	private Function<Path, List<File>> fetchMfgHandler = this::fetchMfgFiles;

	public FlashTool946S() {
	}

	@Inject
	private FlashTool946S(BiConsumer<String, String> unzipHandler, @Named("fw") Function<Path, List<File>> fetchFWHandler, @Named("mfg") Function<Path, List<File>> fetchMfgHandler) {
		this.unzipHandler = unzipHandler;
		this.fetchFWHandler = fetchFWHandler;
		this.fetchMfgHandler = fetchMfgHandler;
	}

	@Override
	public FlashResult flashFwAndMfg(Map<Expander, Position> targets, Path zip) {
		FlashResultFuture future = createFlashTask(targets, zip);
		// Each call gets its own single-thread executor; shutdown after submit still lets the
		// queued task run, and accepts nothing further.
		ExecutorService ser = Executors.newSingleThreadExecutor(threadBuilder);
		ser.submit(future);
		ser.shutdown();
		// The wait passed to getValue scales with the target count: 2 minutes per expander plus 1,
		// so 3 targets give 7 minutes.
		return future.getValue(targets.size() * 2 + 1, TimeUnit.MINUTES);
	}
	
	@Override
	public FlashResultFuture createFlashTask(Map<Expander, Position> targets, Path zip) {
		FlashResultFuture future = new FlashResultFuture((result, f) -> {
			logger.info("Start flash JBOD expanders....");
			// The folder name carries the task id, which keeps each task's extracted files apart.
			Path romPath = JBODPath.getNativePath().resolve("jbod_rom_" + f.getTaskId());
			// This is set before any check, so getPercentage has a total even after an early
			// return.
			result.setOriginalExps(new ArrayList<>(targets.keySet()));
			try {
				if (targets.size() == 0) {
					result.setSuccess(false).setMessage("Failed to find any JBOD connected to the system.");
					return;
				}
				// Only one target has to report a platform name containing SMC946S; other targets
				// are not filtered out.
				if (targets.keySet().stream().noneMatch(
						e -> e.getPlatformName().contains("SMC946S"))) {
					result.setSuccess(false).setMessage("Failed to find JBOD platform named 'SMC946S'.");
					return;
				}
				this.unzipHandler.accept(zip.toString(), romPath.toString());
				List<File> fwFiles = this.fetchFWHandler.apply(romPath);
				List<File> mfgFiles = this.fetchMfgHandler.apply(romPath);
				if (fwFiles.size() == 0 && mfgFiles.size() == 0) {
					result.setSuccess(false).setMessage("No FW or MFG files were found in the uploaded zip file.<br/>Please upload another zip file.");
					return;
				}
				// This is the same as more than one FW file; zero is allowed when MFG files exist.
				if (fwFiles.size() > 0 && fwFiles.size() != 1) {
					result.setSuccess(false).setMessage("Only one FW file is allowed in the uploaded zip file.");
					return;
				}
				// Every MFG name must have an underscore followed by P or S letters, so
				// "exp_P1.bin" passes and "exp.bin" fails.
				if (mfgFiles.size() > 0 && !mfgFiles.stream().map(File::getName).allMatch(n -> n.matches(".*_[PS]+.*"))) {
					result.setSuccess(false).setMessage("An incorrect MFG file was found in the uploaded zip file.<br/>Please upload another zip file.");
					return;
				}
				Path priMfgPath = null;
				Path secMfgPath = null;
				if (mfgFiles.size() > 0) {
					// The first name containing "_P" becomes the primary image and the first
					// containing "_S" the secondary; any further matches are ignored.
					File priMfg = mfgFiles.stream().filter(f1 -> f1.getName().contains("_P")).findFirst().orElse(null);
					File secMfg = mfgFiles.stream().filter(f1 -> f1.getName().contains("_S")).findFirst().orElse(null);
					if (priMfg != null) {
						// The tool receives a relative path made of the task folder and the file
						// name. The lookup is recursive, so a file found in a subfolder is copied
						// to the top of romPath, where that relative path points.
						priMfgPath = Paths.get("jbod_rom_" + f.getTaskId(), priMfg.getName());
						Path dest = romPath.resolve(priMfg.getName());
						if (!dest.toFile().exists()) {
							FileUtil.copyFile(priMfg, dest.toFile());
						}

					}
					if (secMfg != null) {
						secMfgPath = Paths.get("jbod_rom_" + f.getTaskId(), secMfg.getName());
						Path dest = romPath.resolve(secMfg.getName());
						if (!dest.toFile().exists()) {
							FileUtil.copyFile(secMfg, dest.toFile());
						}
					}
				}

				// Without FW, each position present among the targets needs its own MFG file.
				if (fwFiles.size() == 0 && targets.values().stream().anyMatch(e -> e == Position.PRIMARY) && priMfgPath == null) {
					result.setSuccess(false).setMessage("No FW or MFG file for the primary module was found in the uploaded zip file.<br/>Please re-select a target expander or upload another zip file.");
					return;
				}
				if (fwFiles.size() == 0 && targets.values().stream().anyMatch(e -> e == Position.SECONDARY) && secMfgPath == null) {
					result.setSuccess(false).setMessage("No FW or MFG file for the secondary module was found in the uploaded zip file.<br/>Please re-select a target expander or upload another zip file.");
					return;
				}

				// Estimated flash time: per expander for FW, MFG and the final reset
				float time = 0.0f;
				if (fwFiles.size() > 0) {
					time = targets.size() * 1.9f;
				}
				if (mfgFiles.size() > 0 && (priMfgPath != null || secMfgPath != null))
					time += targets.size() * 0.1f;
				time += targets.size() * 0.5f;
				f.setFlashTime(new DecimalFormat("#.#").format(time));

				long st = System.currentTimeMillis();
				// Keys come from a map, so toMap cannot meet duplicate keys here.
				flashExpander(f, result, targets.entrySet()
											.stream()
											.filter(e -> e.getValue() == Position.PRIMARY)
											.collect(Collectors.toMap(e -> e.getKey(), e -> e.getValue())),
									fwFiles, priMfgPath, secMfgPath, romPath);
				logger.info(">>>>>flash primary expanders complete. spent time: {}ms", (System.currentTimeMillis() - st));
				// If the result reports any failure after the primary pass, the secondary
				// expanders are never touched.
				if (result.getFailResults().size() > 0) {
					return;
				}

				st = System.currentTimeMillis();
				flashExpander(f, result, targets.entrySet()
											.stream()
											.filter(e -> e.getValue() == Position.SECONDARY)
											.collect(Collectors.toMap(e -> e.getKey(), e -> e.getValue())),
									fwFiles, priMfgPath, secMfgPath, romPath);
				logger.info(">>>>>flash secondary expanders complete. spent time: {}ms", (System.currentTimeMillis() - st));

			} catch (Exception e) {
				logger.error("", e);
				result.addErrors(e);
			} finally {
				// This cleanup runs after success, an early return or an exception; clearing
				// current makes getCurrent return null once the job ends.
				FileUtil.deleteEx(romPath.toString());
				f.setCurrent(null);
				logger.info("flash JBOD expanders END");
			}
		});
		logger.info("taskid={}", future.getTaskId());
		return future;
	}

	private void flashExpander(FlashResultFuture f, FlashResult result, Map<Expander, Position> targets, List<File> fwFiles, Path priMfgPath,
			Path secMfgPath, Path romPath) throws IOException {

		for (Entry<Expander, Position> e : targets.entrySet()) {
			Expander ex = e.getKey();
			long st = System.currentTimeMillis();
			if (fwFiles.size() > 0) {
				// Only the first FW file is used, and the checks above allow at most one.
				File fw = fwFiles.get(0);
				// The tool receives a relative path while the copy goes to the absolute romPath,
				// which mirrors the MFG handling.
				Path dest = Paths.get("jbod_rom_" + f.getTaskId(), fw.getName());
				Path fwPath = romPath.resolve(fw.getName());
				if (!fwPath.toFile().exists()) {
					FileUtil.copyFile(fw, fwPath.toFile());
				}
                // FW, MFG and reset results are all put under the same expander key, in that
                // order.
                result.putResult(ex, flashFw(ex, dest).putMetaData("fw", true));
                // For the FW and MFG steps, current is set after the flash returns; for the reset
                // it is set before.
                f.setCurrent(ex);
                logger.info(">>>>>flash fw: {} for exp: {} complete. spent time: {}ms", dest , ex.getWWN(), (System.currentTimeMillis() - st));

			}
			// The MFG image is chosen by the expander's position, so a primary never gets the
			// secondary image.
			if (e.getValue() == Position.PRIMARY && priMfgPath != null) {
				long st1 = System.currentTimeMillis();
				result.putResult(ex, flashMfg(ex, priMfgPath).putMetaData("mfg", true));
				f.setCurrent(ex);
				logger.info(">>>>>flash mfg: {} for exp: {} complete. spent time: {}ms", priMfgPath , ex.getWWN(), (System.currentTimeMillis() - st1));
			}

			if (e.getValue() == Position.SECONDARY && secMfgPath != null) {
                long st2 = System.currentTimeMillis();
                result.putResult(ex, flashMfg(ex, secMfgPath).putMetaData("mfg", true));
                f.setCurrent(ex);
                logger.info(">>>>>flash mfg: {} for exp: {} complete. spent time: {}ms", secMfgPath , ex.getWWN(), (System.currentTimeMillis() - st2));
			}

			// The reset runs for every expander, whatever the FW or MFG steps returned.
			st = System.currentTimeMillis();
			f.setCurrent(ex);
			result.putResult(ex, reset(ex));
			logger.info(">>>>>reset exp: {} complete. spent time: {}ms", ex.getWWN(), (System.currentTimeMillis() - st));

		}
	}

	private void unzip(String zipPath, String destDir) {
		try {
			JarUtil.unzip(zipPath, destDir);
		} catch (IOException e) {
			// The checked IOException is wrapped to fit BiConsumer; the task's catch block then
			// records it on the result.
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	private List<File> fetchFWFiles(Path folder) {
		// Files are listed recursively by the "fw" extension here and by "bin" for MFG.
		return FileUtil.listFilesRecusivelyByExt(folder.toFile(), "fw");
	}

	private List<File> fetchMfgFiles(Path folder) {
		return FileUtil.listFilesRecusivelyByExt(folder.toFile(), "bin");
	}

	private ExecResult flashFw(Expander ex, Path fw) {
		logger.info("Flash fw: {} -> {}", ex.getWWN(), fw);
		// Colons are stripped from the WWN before the tool call, so "50:0a:0b" becomes "500a0b".
		ExecResult result = smcXtool.flashFw(ex.getWWN().replace(":", ""), fw);
		// The result is tagged with the expander and the ROM path so entries can be matched to
		// targets.
		result.setKey(ex).setRom(fw);
		return result;
	}

	private ExecResult flashMfg(Expander ex, Path mfg) {
		logger.info("Flash Mfg: {} -> {}", ex.getWWN(), mfg);
		ExecResult result = smcXtool.flashMfg(ex.getWWN().replace(":", ""), mfg);
		result.setKey(ex).setRom(mfg);
		return result;
	}

	private ExecResult reset(Expander ex) {
		logger.info("Reset exp: {}", ex.getWWN());
		ExecResult result = smcXtool.reset(ex.getWWN().replace(":", ""));
		// A reset has no ROM, so only the key is set.
		result.setKey(ex);
		return result;
	}
}
