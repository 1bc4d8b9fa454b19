package org.prilarex.model;

/**
 * 基础模型
 *
 */
public class VBaseObjectModel extends AVBaseModel {
    /**
     * Checking is on by default, so a null value counts as missing unless it is turned off.
     */
    private boolean mCheckNull = true;

    /**
     * 设置是否检查存在
     *
     * @param checkNull true：设置时检查结果
     */
    public void setCheckExist(boolean checkNull) {
        this.mCheckNull = checkNull;
    }

    /**
     * 检查结果是否生效
     *
     * @return 是否检查
     */
    public boolean isCheckExist() {
        return this.mCheckNull;
    }

    /**
     * 检查结果是否存在
     *
     * @param value 返回的值
     * @return true：存在,若设置不检查则永远返回true
     */
    public boolean checkExist(Object value) {
        // With checking off every value counts as present, null included.
        return !this.mCheckNull || value != null;
    }

    /**
     * 检查结果是否存在
     *
     * @param bResult 结果是否存在
     * @return true：存在,若设置不检查则永远返回true
     */
    public boolean checkExist(boolean bResult) {
        return !this.mCheckNull || bResult;
    }

    @Override
    public boolean isObject() {
        return true;
    }

    @Override
    public IVModel createModel(boolean innerArgs, int loadLR, boolean loadOut) {
        // Only loadOut picks the type: true gives an object model, false an array model; the other
        // flags are unused.
        return loadOut ? new VBaseObjectModel() : new VBaseArrayModel();
    }
}
