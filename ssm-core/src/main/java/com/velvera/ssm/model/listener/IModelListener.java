package com.velvera.ssm.model.listener;

import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.model.IRootObject;

import java.util.Map;

/**
 * Purpose: Defines the interface for model change listeners
 *
 */
public interface IModelListener {
    /**
     * Purpose: this method is invoked before any model change.
     * Note, aChangedObject (third argument) has different meaning based on type of control operation.
     * Currently supported control operations and related data object:
     * <ul>
     * <li>{@link ModelOperationEnum#RELOAD} - Set to null </li>
     * <li>{@link ModelOperationEnum#SAVE} - Set to null </li>
     * <li>{@link ModelOperationEnum#EXPORT} - Set to object being exported to </li>
     * <li>{@link ModelOperationEnum#IMPORT} - Set to object being imported from </li>
     * <li>{@link ModelOperationEnum#ADD} - Set to added object </li>
     * <li>{@link ModelOperationEnum#REMOVE} - Set to removed object </li>
     * <li>{@link ModelOperationEnum#UPDATE} - Set to update object </li>
     * </ul>
     * <p>
     * Get notification for each specific operation, check which type it is and cast the third parameter
     * to a specific object.
     *
     * @param aOperation     - {@link ModelOperationEnum } type
     * @param aObjType       - object type
     * @param aChangedObject - object related to change
     */
    default void beforeChange(
            ModelOperationEnum aOperation,
            Class<? extends IRootObject> aObjType,
            IRootObject aChangedObject
    ) {
        // Default NOP implementation
    }

    /**
     * Purpose: this method is invoked after any model change.
     * Note, aChangedObject (third argument) has different meaning based on type of control operation.
     * Currently supported control operations and related data object:
     * <ul>
     * <li>{@link ModelOperationEnum#RELOAD} - Set to null </li>
     * <li>{@link ModelOperationEnum#SAVE} - Set to null </li>
     * <li>{@link ModelOperationEnum#EXPORT} - Set to object being exported to </li>
     * <li>{@link ModelOperationEnum#IMPORT} - Set to object being imported from </li>
     * <li>{@link ModelOperationEnum#ADD} - Set to added object </li>
     * <li>{@link ModelOperationEnum#REMOVE} - Set to removed object </li>
     * <li>{@link ModelOperationEnum#UPDATE} - Set to update object </li>
     * </ul>
     * <p>
     * Get notification for each specific operation, check which type it is and cast the third parameter
     * to a specific object.
     *
     * @param aOperation     - {@link ModelOperationEnum } type
     * @param aObjType       - object type
     * @param aChangedObject - object related to change
     */
    default void afterChange(ModelOperationEnum aOperation,
            Class<? extends IRootObject> aObjType,
            IRootObject aChangedObject) {
        // Default NOP implementation
    }

    /**
     * Initialize the listener for future actions.
     *
     * @param aDataMap a dictionary used to pass data to listener
     */
    default void init(Map<String, Object> aDataMap) {
        // Default NOP implementation
    }
}
