/*
 * Unchecked exception for a failed keyed access to a model; it keeps the model and key for
 * getModel and getAccessKey, and its message joins the model's text with the key.
 */
package org.prilarex.model;

public class VModelAccessException extends RuntimeException {
    private IVModel mModel;
    private String mAccessKey;

    public VModelAccessException(IVModel model, String accessKey) {
        super(model + "\ufffd\u0432\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05b6\ufffd" + accessKey);

        this.mModel = model;
        this.mAccessKey = accessKey;
    }

    public IVModel getModel() {
        return this.mModel;
    }

    public String getAccessKey() {
        return this.mAccessKey;
    }
}
