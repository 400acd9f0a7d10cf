/*
 * Appends deployment summary lines for one task: each message is indented by two spaces, added to
 * an in-memory buffer kept near MAX_LENGTH chars, written to a file channel as UTF-8 and pushed to
 * DeploySummaryPanel under the task id. The buffer, diff pointer and stage reference come from the
 * caller, so every change made here is visible to it.
 */
package com.velvera.ssm.deployos;

import com.velvera.ssm.deployos.web.DeploySummaryPanel;
import com.velvera.ssm.tasks.IStage;
import com.velvera.ssm.tasks.Stage;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SummaryAppender {

    private static Logger logger = LoggerFactory.getLogger(SummaryAppender.class);

    private StringBuffer mSummary;
    private AtomicInteger mDiffPointer;
    private final FileChannel mFC;
    private final long mTaskId;
    private final AtomicReference<IStage> mCurrentStage;
    private static final int MAX_LENGTH = 300 * 1024;

    public SummaryAppender(StringBuffer summary
                            , AtomicInteger diffPointer
                            , FileChannel fc
                            , long taskId
                            , AtomicReference<IStage> stage) {
        mSummary = summary;
        mDiffPointer = diffPointer;
        mFC = fc;
        mTaskId = taskId;
        mCurrentStage = stage;
    }

    public void appendSummary(String msg) {
        // Messages arriving while the stage is still the init stage are dropped entirely.
        if (mCurrentStage.get() == Stage.getInit()) {
            return;
        }
        StringBuilder tmpSb = new StringBuilder("  ").append(msg).append("\n");

        // Trims as many leading chars as the new line holds and moves the pointer back by the same
        // amount, not below 0. For example, with 307195 chars buffered a three-char message makes
        // a six-char line; 6 + 307195 exceeds 307200, so six chars go and the buffer ends at
        // 307195.
        if (tmpSb.length() + mSummary.length() > MAX_LENGTH) {
            mSummary.delete(0, tmpSb.length());
            int newPointerPos = mDiffPointer.get() - tmpSb.length();
            newPointerPos = newPointerPos < 0 ? 0 : newPointerPos;
            mDiffPointer.set(newPointerPos);
        }

        String summary = tmpSb.toString();
        mSummary.append(summary);

        writeDataToFile(summary.getBytes(StandardCharsets.UTF_8));

        DeploySummaryPanel.notifySummary(mTaskId, tmpSb.toString());
    }

    private void writeDataToFile(byte[] data) {
        // Bytes pass through a 1024-byte buffer written whenever full and once at the end, so 2500
        // bytes go out as 1024, 1024 and 452; an IOException is only logged.
        ByteBuffer buff = ByteBuffer.allocate(1024);

        try {
            for (byte b : data) {
                if (!buff.hasRemaining()) {
                    buff.flip();
                    mFC.write(buff);
                    buff.clear();
                }
                buff.put(b);
            }
            if (buff.position() != 0) {
                buff.flip();
                mFC.write(buff);
                buff.clear();
            }
        }
        catch(IOException ex) {
            logger.error("write to result fail", ex);
        }
    }

}
