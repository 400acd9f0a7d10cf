package com.velvera.ssm.model.server;

import com.velvera.ssm.model.IRootObject;

import java.io.Serializable;
import java.util.Map;

/*
 * PURPOSE:
 * This class is an I/F class for mapping from the model representation to the file representation
 * There may be more than one group defined in a certain text file
 *
 */
public interface IConfigFileMapper extends Serializable {

    /**
     * Purpose: get absolute path to group definition file
     *
     * @return - absolute file path
     */
    public String getAbsolutePath();

    /**
     * Purpose: set absolute file path
     *
     * @param aPath - absolute file path
     */
    public void setAbsolutePath(String aPath);

    /**
     * Purpose: set model as dirty
     *
     */
    public void setDirty();

    /**
     * Purpose: check wether content file is modified
     *
     * @return - true if current model is dirty; false otherwise
     */
    public boolean isDirty();

    /**
     * Purpose: get all objects defined in the file.
     * Key to the map is the line number in the file.
     *
     * @return object map with line number as key
     */
    public Map<Integer, IRootObject> getContentMap();

    /**
     * Purpose: clear current file content map
     *
     */
    public void clear();

    /**
     * Purpose: get next available line number in the current file
     *
     * @return - next available line number
     */
    public int getNextLineNumber();
}
