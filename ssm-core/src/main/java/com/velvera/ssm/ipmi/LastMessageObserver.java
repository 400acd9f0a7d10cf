/*
 * Observer that keeps, as a string, the latest non-null notification delivered on the thread that
 * constructed it. Strings are stored as they are, a MessageCenter.ClassMessage contributes its
 * content field, and any other object its toString(). getMessage returns null until such a
 * notification arrives, and each later one overwrites the last.
 */
package com.velvera.ssm.ipmi;

import com.velvera.ipmi.MessageCenter;

import java.util.Observable;
import java.util.Observer;

/**
 * Observer of MessageCenter to get last message.
 */
public class LastMessageObserver implements Observer
{
    private String mLastMsg = null;
    private Thread mCurrent;

    public LastMessageObserver()
    {
        mCurrent = Thread.currentThread();
    }

    @Override
    public void update(Observable paramObservable, Object paramObject)
    {
        if(null == paramObject)
        {
            return;
        }

        // Notifications raised on any other thread are dropped, so only messages from the creating
        // thread are recorded.
        if (mCurrent != Thread.currentThread())
        {
            return;
        }

        if(paramObject instanceof String)
        {
            mLastMsg = (String) paramObject;
        }

        else if(paramObject instanceof MessageCenter.ClassMessage)
        {
            mLastMsg = ((MessageCenter.ClassMessage) paramObject).content;
        }

        else
        {
            mLastMsg = paramObject.toString();
        }
    }

    /**
     * Get last message.
     * @return Last messages.
     */
    public String getMessage()
    {
        return mLastMsg;
    }
}
