package kd.bos.dataentity.metadata.dynamicobject;

/**
 * Stand-in for the platform's DynamicObjectType: an entity's type, known by its name.
 */
public class DynamicObjectType {

    private final String name;

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
