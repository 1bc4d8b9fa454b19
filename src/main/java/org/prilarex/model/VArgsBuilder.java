package org.prilarex.model;

/**
 * 参数构建器
 *
 */
public class VArgsBuilder extends VArgsModel {
    /**
     * 追加一个Integer
     *
     * @param value Integer
     * @return VArgsBuilder
     */
    public VArgsBuilder append(int value) {
        // Each append adds to the end, so call order gives the argument order.
        this.add(value);
        return this;
    }

    /**
     * 追加一个long
     *
     * @param value long
     * @return VArgsBuilder
     */
    public VArgsBuilder append(long value) {
        this.add(value);
        return this;
    }

    /**
     * 追加一个float
     *
     * @param value float
     * @return VArgsBuilder
     */
    public VArgsBuilder append(float value) {
        this.add(value);
        return this;
    }

    /**
     * 追加一个double
     *
     * @param value double
     * @return VArgsBuilder
     */
    public VArgsBuilder append(double value) {
        this.add(value);
        return this;
    }

    /**
     * 追加一个boolean
     *
     * @param value boolean
     * @return VArgsBuilder
     */
    public VArgsBuilder append(boolean value) {
        this.add(value);
        return this;
    }

    /**
     * 追加一个String
     *
     * @param value String
     * @return VArgsBuilder
     */
    public VArgsBuilder append(String value) {
        this.add(value);
        return this;
    }

    /**
     * 追加一个模型
     *
     * @param value IVModel
     * @return VArgsBuilder
     */
    public VArgsBuilder append(IVModel value) {
        // A model is added as one element, not merged.
        this.add(value);
        return this;
    }
}
