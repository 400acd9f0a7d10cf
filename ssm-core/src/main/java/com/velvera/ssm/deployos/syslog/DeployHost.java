/*
 * Tracks one host's OS deployment progress from its syslog messages. It holds the BMC address, BMC
 * MAC, IP list and a current/previous state pair that starts at StartState. Each incoming message
 * goes through nextState(String), which re-arms a one-shot timeout timer and hands the message to
 * the current state object. If no message arrives within the timeout, the timer's CheckTimedout
 * task calls nextState(Date, int) with the last message time so the state can judge the timeout.
 * Registered listeners are notified through performPostAction with a ProgressTransitionEnum value.
 * The timer task runs on the Timer's own thread, so state fields are read from two threads.
 */
package com.velvera.ssm.deployos.syslog;

import com.velvera.ssm.deployos.syslog.state.ICurrentState;
import com.velvera.ssm.deployos.syslog.state.InfeasiblePathException;
import com.velvera.ssm.deployos.syslog.state.StartState;
import com.velvera.ssm.tool.syslogreceiver.ISyslogFilter;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeployHost implements ISyslogFilter {
    /**
     * Default timeout in seconds set by the constructor; 300 s is scheduled as 300000 ms.
     */
    public static final int DEFULT_TIMEDOUT_SECONDS = 300;
    
    private static Logger logger = LoggerFactory.getLogger(DeployHost.class);

    private String mBmcAddress = null;                /* bmc address                      */
    private String mBmcMacAddress = null;             /* mac address of the bmc           */
    private List<String> mIpAddressList = new ArrayList<String>();    /* ip address list                  */
    /**
     * Starts as a fresh StartState, which the constructor initialises with this host before
     * anything else.
     */
    private ICurrentState mCurrentState = new StartState();           /* current state                    */
    private ICurrentState mPreviousState = null;      /* previous state                   */
    private String mLogMessage = null;                /* current syslog message           */
    private Date mLastMsgDate = null;                 /* last syslog message date         */

    private List<IProgressTransitionListener> mProgressListeners = new LinkedList<IProgressTransitionListener>();           /* the progress transition listener */
    /**
     * Holds -1 only until the constructor calls setTimedout. Afterwards it holds the seconds value
     * used for every rescheduled check.
     */
    private int mTimedout = -1;                       /* timed out (seconds)              */
    /**
     * Replaced, not reused, each time the check is re-armed, because a cancelled java.util.Timer
     * cannot schedule new tasks.
     */
    private Timer mCheckTimedoutTimer = new Timer();  /* check timed out timer            */

    /**
     * One-shot task that fires once after mTimedout seconds and reads mLastMsgDate and mTimedout
     * from the enclosing host at run time, not at scheduling time. Only InfeasiblePathException is
     * caught and logged, and no further check is scheduled from here.
     */
    class CheckTimedout extends TimerTask {
        
        private DeployHost mParent = null;
        
        public CheckTimedout(DeployHost aParent) {
            mParent = aParent;
        }
        
        @Override
        public void run() {
            try {
                mParent.nextState(mLastMsgDate, mTimedout);
            } catch (InfeasiblePathException e) {
                logger.warn("CheckTimedout exception={}", e.getMessage());
            }
        }
    }
    
    public DeployHost() {
        getCurrentState().init(this);
        
        mLastMsgDate = new Date();
        
        // Cancels the timer created by the field initializer and schedules the first check after
        // DEFULT_TIMEDOUT_SECONDS.
        setTimedout(DEFULT_TIMEDOUT_SECONDS);
    }
    
    public String getBmcAddress() {
        return mBmcAddress;
    }
    
    public void setBmcAddress(String aBmcAddress) {
        mBmcAddress = aBmcAddress;
    }
    
    public String getBmcMacAddress() {
        return mBmcMacAddress;
    }
    
    public void setBmcMacAddress(String aBmcMacAddress) {
        mBmcMacAddress = aBmcMacAddress;
    }
    
    /**
     * Returns the live list, so changes made by callers show up in this host and in toString.
     */
    public List<String> getIpAddressList() {
        return mIpAddressList;
    }
    
    public void setIpAddressList(List<String> aIpAddressList) {
        mIpAddressList = aIpAddressList;
    }
    
    public void addIpAddress(String aIpAddress) {
        mIpAddressList.add(aIpAddress);
    }
    
    public void clearIpAddressList() {
        mIpAddressList.clear();
    }

    public Timer getCheckTimedoutTimer() {
        return mCheckTimedoutTimer;
    }

    public void setCheckTimedoutTimer(Timer mCheckTimedoutTimer) {
        this.mCheckTimedoutTimer = mCheckTimedoutTimer;
    }
    
    /**
     * Pending checks are dropped with the old timer, so a new timeout restarts the countdown from
     * now. The seconds are multiplied by 1000L as a long, so large values don't overflow int
     * arithmetic before reaching schedule.
     */
    public void setTimedout(int aTimedout) {
        mCheckTimedoutTimer.cancel();
        mCheckTimedoutTimer = new Timer();
        mTimedout = aTimedout;
        
        mCheckTimedoutTimer.schedule(new CheckTimedout(this), mTimedout * 1000L);
    }
    
    /**
     * execute the post actions of the progress transition
     * 
     * @param aStateTrans progress transition status
     */
    public void performPostAction(ProgressTransitionEnum aStateTrans) {
        // Listeners are called in the order they were added. Null entries are skipped, and an
        // exception from one listener is printed without stopping the rest.
        for(IProgressTransitionListener listener : mProgressListeners) {
            if(null != listener) {
                try {
                    listener.change(this, aStateTrans);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void addProgressTransitionListener(IProgressTransitionListener aListener) {
        mProgressListeners.add(aListener);
    }
    
    public void removeProgressTransitionListener(IProgressTransitionListener aListener) {
        mProgressListeners.remove(aListener);
    }
    
    public void removeProgressTransitionListeners() {
        mProgressListeners.clear();
    }
    
    public List<IProgressTransitionListener> getProgressTransitionListener() {
        return mProgressListeners;
    }
    
    public ICurrentState getPreviousState() {
        return mPreviousState;
    }
    
    public void setPreviousState(ICurrentState aState) {
        mPreviousState = aState;
    }

    public ICurrentState getCurrentState() {
        return mCurrentState;
    }

    public void setCurrentState(ICurrentState aState) {
        mCurrentState = aState;
    }

    public ICurrentState nextState(String aLogMessage) throws InfeasiblePathException {
        // Every message restarts the timeout window: the old timer is cancelled, the message time
        // is recorded, and a new check is scheduled mTimedout seconds ahead.
        mCheckTimedoutTimer.cancel();
        mCheckTimedoutTimer = new Timer();

        mLastMsgDate = new Date();
        mCheckTimedoutTimer.schedule(new CheckTimedout(this), mTimedout * 1000L);
        
        mLogMessage = aLogMessage;

        mCurrentState.getNextState(mLogMessage);
        
        // Re-reads the field after getNextState, so whatever state was set on this host during
        // that call is what gets returned.
        mCurrentState = getCurrentState();
        
        return mCurrentState;
    }

    public ICurrentState nextState(Date aLastMsgDate, int aTimedout) throws InfeasiblePathException {
        // Called from the timer thread. Unlike the message overload, it neither re-arms the timer
        // nor updates mLastMsgDate.
        mCurrentState.getNextState(aLastMsgDate, aTimedout);
        
        mCurrentState = getCurrentState();
        
        return mCurrentState;
    }
    
    public String getCurrentMessage() {
        return mLogMessage;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        
        sb.append("BMC Address = ");
        sb.append(getBmcAddress());
        sb.append("; ");
        
        sb.append("BMC MAC Address = ");
        sb.append(getBmcMacAddress());
        sb.append("; ");
        
        sb.append("IP Address = ");
        sb.append(getIpAddressList());
        sb.append("; ");
        
        sb.append("Current State = ");
        sb.append(getCurrentState());
        sb.append("; ");
        
        sb.append("Current Message = ");
        sb.append(getCurrentMessage());
        
        return sb.toString();
    }
}
