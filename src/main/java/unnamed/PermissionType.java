package unnamed;

/**
 * Ordinals are READ 0 and PUBLISH 1; reordering the constants changes them.
 */
public enum PermissionType {
    READ,
    PUBLISH;
}
