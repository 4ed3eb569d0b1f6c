package kd.bos.dataentity.entity;

import java.util.ArrayList;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * Stand-in for the platform's DynamicObjectCollection: a list of records.
 */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {

    public DynamicObjectCollection(DynamicObjectType type, Object parent) {
    }
}
