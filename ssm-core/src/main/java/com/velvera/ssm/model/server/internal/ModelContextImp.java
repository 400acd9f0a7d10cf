/*
 * Keeps the object registry for a loaded model. Objects are indexed three ways: by canonical key,
 * by numeric id, and in per-type lists keyed by type name. Templates are kept in a separate key
 * map, and configuration files and folders are kept in sets. addObject, removeObject and
 * updateIndex keep the three object indexes in step. getObjectKey refills the id map from the key
 * map when an id is missing. Within addFile, a file is recorded only when its folder is not
 * already registered, so folders should be added before their files.
 */
package com.velvera.ssm.model.server.internal;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.server.IInstanceObject;
import com.velvera.ssm.model.utils.RootModuleUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This class is used for storing configuration objects.
 * Also, this class stores the configuration files and folders.
 */
public class ModelContextImp implements IModelContext
{

    private static final long serialVersionUID = 1L;
    private Set<String> mFiles;
    private Set<String> mFolders;
    /**
     * The primary index. Its key set decides whether addObject treats an object as new and binds
     * it to this context.
     */
    private Map<String, IRootObject>         mObjectLookup;
    private Map<String, IRootObject>         mTemplateLookup;
    /**
     * Per-type lists keyed by getTypeName. These back getObjects, which does not scan the key map.
     */
    private Map<String, List<IRootObject>> mObjectTypeCache;

    /**
     * The id index. Instance objects are kept out of it, and it can be rebuilt from the key map by
     * syncObjectLookupById.
     */
    private Map<Integer, IRootObject>         mObjectLookupById;
    
    public ModelContextImp()
    {
        mFiles   = new HashSet<>();
        mFolders = new HashSet<>();
        mObjectLookup    = new ConcurrentHashMap<>();
        mTemplateLookup  = new ConcurrentHashMap<>();
        mObjectTypeCache = new ConcurrentHashMap<>();	
        mObjectLookupById = new ConcurrentHashMap<>();
    }

    @Override
    public void print()
    {
    	
    }

    @Override
    public List<IRootObject> getAllObjects()
    {
        // Returns a fresh list, so callers may modify it without affecting the registry.
        return new LinkedList<>(mObjectLookup.values());
    }

    /**
     * Only the first object with a given canonical key is stored under that key and given this
     * context. The id map and the type list are updated on every call, so adding the same object
     * twice leaves it in its type list twice.
     */
    @Override
    public <T extends IRootObject> void addObject(T aObject)
    {
        if (!mObjectLookup.containsKey(aObject.getCanonicalKey()))
        {
            mObjectLookup.put(aObject.getCanonicalKey(), aObject);
            aObject.setContext(this);
        }
        
        
        // An id of -1 marks an object with no id, which is kept out of the id map. So is the
        // instance: its id is the instance id, not an object id (instance 1 is not object 1).
        if (-1 != aObject.getId() && !(aObject instanceof IInstanceObject)) {
            mObjectLookupById.put(aObject.getId(), aObject);
        }
        
        // When two threads create a list for the same type at once, putIfAbsent keeps one list and
        // the other thread adopts it, so no additions are lost.
        List<IRootObject> rootObjs = mObjectTypeCache.get(aObject.getTypeName());
        if (null == rootObjs)
        {
            rootObjs = new CopyOnWriteArrayList<>();
            List<IRootObject> oldRootObjs = mObjectTypeCache.putIfAbsent(aObject.getTypeName(), rootObjs);
            if (null != oldRootObjs)
            {
                rootObjs = oldRootObjs;
            }
        }
        
        rootObjs.add(aObject);
    }

    @SuppressWarnings("unchecked")
    @Override 
    public <T extends IRootObject> T getObject(Class<T> aConfigClass, String aKey)
    {
        return (T)mObjectLookup.get(RootModuleUtils.getCanonicalKey(aConfigClass, aKey));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends IRootObject> List<T> getObjects(Class<T> aConfigClass)
    {
    	
    	// The lookup uses the class's exact name, which must match what the objects return from
    	// getTypeName. No match gives an immutable empty list; a match gives a mutable copy.
    	List<IRootObject> destObjects = mObjectTypeCache.get(aConfigClass.getName());
    	if(null == destObjects) 
        {
    	    return Collections.emptyList();
    	}
    	
    	return new ArrayList<>((List<T>)destObjects);
    }
    
    /**
     * Copies every non-instance object from the key map into the id map under its current id. This
     * covers objects whose ids were not in the map when they were added.
     */
    private void syncObjectLookupById() 
    {
        synchronized (mObjectLookupById) 
        {
            for (final IRootObject obj : mObjectLookup.values()) 
            {
                if (!(obj instanceof IInstanceObject)) {
                    mObjectLookupById.put(obj.getId(), obj);
                }
            }
        }
    }
    
    @Override
    public String getObjectKey(int id) 
    {
        IRootObject obj = mObjectLookupById.get(id);
        
        if(null != obj) {
            return obj.getKey();
        }

        syncObjectLookupById();
        
        obj = mObjectLookupById.get(id);
        
        if(null != obj) {
        	return obj.getKey();
        }
        
        return null;
    }

    /**
     * Disposes the objects in the key map, the id map and the template map before handing every
     * collection to Cleaner.
     */
    @Override
    public void clear()
    {
        for (IRootObject obj : mObjectLookup.values())
        {
            obj.dispose();
        }
        
        mObjectLookupById.values().stream().forEach(IRootObject::dispose);
        
        for (IRootObject obj : mTemplateLookup.values())
        {
        	obj.dispose();
        }
        
        Cleaner.close(mObjectTypeCache);
        Cleaner.close(mObjectLookup);
        Cleaner.close(mObjectLookupById);
        Cleaner.close(mTemplateLookup);
        Cleaner.close(mFiles);
        Cleaner.close(mFolders);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends IRootObject> T getObject(T aObject, String aKey)
    {
        return (T)mObjectLookup.get(RootModuleUtils.getCanonicalKey(aObject, aKey));
    }

    /**
     * Files inside an already registered folder are not recorded. A file added before its folder
     * stays in the file set.
     */
    @Override
    public void addFile(String aFile)
    {
    	String folderName = FileUtil.getFolderFromFile(aFile);
    	if (!mFolders.contains(folderName)) {
    		mFiles.add(aFile);
    	}
    }

    @Override
    public void addFolder(String aFolder)
    {
		mFolders.add(aFolder);
    }

    @Override
    public Set<String> getConfigFiles()
    {
        // Returns the live set, so changes made by callers change this context.
        return mFiles;
    }

    @Override
    public Set<String> getConfigFolders()
    {
        return mFolders;
    }
    
    @Override
    public <T extends IRootObject> void addTemplate(T aObject)
    {
        // As with objects, the first template with a given key wins and later duplicates are
        // ignored. Templates are not given a context.
        if (!mTemplateLookup.containsKey(aObject.getCanonicalKey()))
        {
        	mTemplateLookup.put(aObject.getCanonicalKey(), aObject);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends IRootObject> T getTemplate(T aConfigClass, String aKey)
    {
    	return (T)mTemplateLookup.get(RootModuleUtils.getCanonicalKey(aConfigClass, aKey));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends IRootObject> T getTemplate(Class<T> aConfigClass, String aKey)
    {
        return (T)mTemplateLookup.get(RootModuleUtils.getCanonicalKey(aConfigClass, aKey));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends IRootObject> List<T> getTemplates(Class<T> aConfigClass)
    {
    	// Scans all templates and matches the type name ignoring case, unlike getObjects, which
    	// uses an exact name lookup in the type cache.
    	List<IRootObject> list = new LinkedList<>();
    	for (IRootObject object : mTemplateLookup.values())
        {
    		if(object.getTypeName().equalsIgnoreCase(aConfigClass.getName()))
            {
    			list.add(object);
    		}
    	}
    	
    	return (List<T>) list;
    }

    /**
     * Returns the templates whose use list contains aObj itself, compared by identity rather than
     * equals. The break adds each template at most once.
     */
    @Override
    public <T extends IRootObject> List<T> getSubTmplates(Class<T> aConfigClass, T aObj)
    {
        List<T> children    = new LinkedList<>();
        List<T> allTemplates = getTemplates(aConfigClass);
        
        for (T template: allTemplates)
        {
            for (IRootObject usedObj : template.getUse())
            {
                if (usedObj == aObj)
                {
                    children.add(template);
                    break;
                }
            }
        }
        return children;
    }
    
    /**
     * Same identity match as getSubTmplates, but over registered objects of the given type.
     */
    @Override
    public <T extends IRootObject> List<T> getSubObjects(Class<T> aConfigClass, T aObj)
    {
        List<T> children    = new LinkedList<>();
        List<T> allTemplates = getObjects(aConfigClass);
        
        for (T template: allTemplates)
        {
            for (IRootObject usedObj : template.getUse())
            {
                if (usedObj == aObj)
                {
                    children.add(template);
                    break;
                }
            }
        } 
        return children;
    }
    
    /**
     * Removes the object from all three indexes. If it was never present, each removal does
     * nothing.
     */
    @Override
    public <T extends IRootObject> void removeObject(T aObject)
    {
    	mObjectLookup.remove(aObject.getCanonicalKey());
    	mObjectLookupById.remove(Integer.valueOf(aObject.getId()));
    	
        List<IRootObject> rootObjs = mObjectTypeCache.get(aObject.getTypeName());
        if (null != rootObjs)
        {
            rootObjs.remove(aObject);
        }
    }
    
    @Override
    public List<IRootObject> getTemplates()
    {
        return new LinkedList<>(mTemplateLookup.values());	
    }
    
    /**
     * Updates the index of the object in model context.
     */
    @Override
    public <T extends IRootObject> void updateIndex(IRootObject aRootObj)
    {
    	if (null == aRootObj) {
    		return;
    	}
    	
        IRootObject object = mObjectLookup.get( aRootObj.getOldCanonicalKey() );
        
        // Check if the object has never been registered. Do nothing if this is
        // the first time it has ever been registered.
        if (null == object)
        {
            return;
        }
        
        // Return early if the keys are the same (i.e. the name has not changed). 
        if ((object != null) && object.getCanonicalKey().equals(aRootObj.getOldCanonicalKey())) 
        {
            return;
        }
        
        // Remove the old key...
        mObjectLookup.remove(aRootObj.getOldCanonicalKey());
        
    	mObjectLookupById.remove(Integer.valueOf(aRootObj.getId()));
    	
        List<IRootObject> rootObjs = mObjectTypeCache.get(aRootObj.getTypeName());
        if (null != rootObjs)
        {
            rootObjs.remove(aRootObj);
        }
        
        // ...and reinsert the object with the new key.
        addObject(object);
    }
    
    /**
     * Replacing this map does not touch the id map or the type cache, so the caller must keep them
     * consistent.
     */
    void setObjectLookup(Map<String, IRootObject> objectLookup) {
        this.mObjectLookup = objectLookup;
    }
    
    Map<String, IRootObject> getObjectLookup() {
        return mObjectLookup;
    }
    
    void setObjectLookupById(Map<Integer, IRootObject> objectLookupById) {
        this.mObjectLookupById = objectLookupById;
    }
    
    Map<Integer, IRootObject> getObjectLookupById() {
        return mObjectLookupById;
    }
}
