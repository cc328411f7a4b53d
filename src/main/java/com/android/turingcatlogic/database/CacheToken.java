package com.android.turingcatlogic.database;

/**
 * Key for a cached change. Equality and hash use only id, so an invalidated token still equals a
 * valid one with the same id. A null id makes hashCode and equals throw.
 */
public final class CacheToken {

    /** The ID of the change. */
    private final String id;

    /** Set to false to invalidate the change. */
    private boolean isValid = true;

    /**
     * Creates a new cache change key.
     *
     * @param id A unique string identifying the change.  Should not be null.
     */
    public CacheToken(String id) {
        this.id = id;
    }

    /** @return The ID of the change. */
    String getId() {
        return id;
    }

    /** @return True if the change is valid. */
    boolean isValid() {
        return isValid;
    }

    /** Invalidates the change. */
    void invalidate() {
        isValid = false;
    }

    /**
     * Equality is determined by the value of the ID string.
     */
    @Override
    public boolean equals(Object other) {
        return (other instanceof CacheToken) && ((CacheToken)other).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
