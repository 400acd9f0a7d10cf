package com.velvera.ssm.tmhealth.model;

/**
 * The motherboard model is not exist in system.
 * 
 */
public class MotherboardModelNotExistException extends RuntimeException
{
    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = -8172938627579040691L;

    /**
     * Model name.
     */
    private String mModelName = "";
    
    /**
     * Constructor of the exception for the motherboard
     * model is not found on the system.
     * 
     * @param cause Cause of the exception.
     * @param model Model name.
     */
    public MotherboardModelNotExistException(Throwable cause, String model)
    {
        // With only a cause, the detail message becomes the cause's toString(), or null if the
        // cause is null.
        super(cause);
        mModelName = model;
    }

    /**
     * Constructor of the exception for the motherboard
     * model is not found on the system.
     * 
     * @param msg Exception message.
     * @param model Model name.
     */
    public MotherboardModelNotExistException(String msg, String model)
    {
        super(msg);
        mModelName = model;
    }
    
    /**
     * Constructor of the exception for the motherboard
     * model is not found on the system.
     * 
     * @param cause Cause of the exception.
     * @param msg Exception message.
     * @param model Model name.
     */
    public MotherboardModelNotExistException(Throwable cause, String msg, String model)
    {
        super(msg);
        // The String-only super constructor leaves the cause unset. initCause may be called once,
        // so a later initCause on this exception throws IllegalStateException.
        this.initCause(cause);
        mModelName = model;
    }
    
    /**
     * Getter of model name.
     * 
     * @return Model name.
     */
    public String getModelName()
    {
        return mModelName;
    }
    
    /**
     * Setter of model name.
     * 
     * @param mbModel Model name.
     */
    public void setModelName(String mbModel)
    {
        // The model name stays mutable after construction.
        mModelName = mbModel;
    }
}
