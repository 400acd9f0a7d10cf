package com.velvera.ssm.sysinfo.command;

/**
 * the interface for command to be implemented
 */
public interface ICommand {
    /**
     * attach the argument to the command
     * 
     * @param argument
     */
    void setArgument(String ... argument);
    
    /**
     * @param command
     * @return return true if success
     */
    boolean add(ICommand command);

    boolean remove(ICommand command);
    
    String getCommand();
    
    /**
     * execute the command
     */
    String execute();
    
    /**
     * parse the response
     * 
     * @param response
     */
    Object parse( String response );
    
    /**
     * This is the same as parse(String), but the caller supplies the strategy used on the
     * response.
     */
    Object parse(String response, IParseStrategy strategy);
    
}
