package org.prilarex.model;

/**
 * 参数构建器
 *
 */
public class VObjectBuilder extends VObjectModel {
    /**
     * 追加一个Integer
     *
     * @param key   键
     * @param value Integer
     * @return VObjectBuilder
     */
    public VObjectBuilder append(String key, int value) {
        // Same as put, but returns this so calls chain; a repeated key follows put's rule.
        this.put(key, value);
        return this;
    }

    /**
     * 追加一个long
     *
     * @param key   键
     * @param value long
     * @return VObjectBuilder
     */
    public VObjectBuilder append(String key, long value) {
        this.put(key, value);
        return this;
    }

    /**
     * 追加一个float
     *
     * @param key   键
     * @param value float
     * @return VObjectBuilder
     */
    public VObjectBuilder append(String key, float value) {
        this.put(key, value);
        return this;
    }

    /**
     * 追加一个double
     *
     * @param key   键
     * @param value double
     * @return VObjectBuilder
     */
    public VObjectBuilder append(String key, double value) {
        this.put(key, value);
        return this;
    }

    /**
     * 追加一个boolean
     *
     * @param key   键
     * @param value boolean
     * @return VObjectBuilder
     */
    public VObjectBuilder append(String key, boolean value) {
        this.put(key, value);
        return this;
    }

    /**
     * 追加一个Object
     *
     * @param key   键
     * @param value Object
     * @return VObjectBuilder
     */
    public VObjectBuilder append(String key, Object value) {
        // Any type not matched by the overloads above comes here, and is passed to put as it is.
        this.put(key, value);
        return this;
    }
}
