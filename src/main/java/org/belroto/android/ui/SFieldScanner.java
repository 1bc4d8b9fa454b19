/*
 * Collects, by reflection, the SUI objects and view tags held in an object's fields, so a helper
 * can later set the layout and resolve views. scan walks the object's class and its superclasses
 * and passes every declared field to handleField, which records view tags and recurses into tag
 * collections. Results are appended to the two lists in the order found, and a reused scanner
 * keeps appending.
 */
package org.belroto.android.ui;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import java.lang.reflect.Field;
import java.util.LinkedList;

import org.belroto.android.ASBaseActivity;

/**
 * UI字段扫描辅助类
 * 
 * 
 */

public class SFieldScanner {

    /**
     * UI对象List
     */
    private LinkedList<SUI> mUIList;

    /**
     * ViewTag对象List
     */
    private LinkedList<ISViewTag> mViewTagList;
    
    /**
     * 构造函数
     */
    public SFieldScanner() {
        mUIList = new LinkedList<SUI>();
        mViewTagList = new LinkedList<ISViewTag>();
    }
    
    public LinkedList<SUI> getUIList() {
        return mUIList;
    }

    public LinkedList<ISViewTag> getViewTagList() {
        return mViewTagList;
    }
    
    /**
     * 扫描字段
     * 
     * @param object
     * @return
     */
    public boolean scan(Object object) {
        boolean result = true;

        try {
            // 将当前类以及各层父类加入列表
            LinkedList<Class> classList = new LinkedList<Class>();
            Class cls = object.getClass();
            // The walk stops at the first listed base class, or at null above Object, so fields of
            // those base classes and above are never scanned; subclass fields are handled before
            // superclass fields.
            while (cls != null && !cls.equals(SUI.class) && !cls.equals(Activity.class) && !cls.equals(FragmentActivity.class) 
                    && !cls.equals(ASUIActivity.class) && !cls.equals(ASBaseActivity.class) 
                    && !cls.equals(ASLayout.class) && !cls.equals(ASAdapterItem.class) && !cls.equals(ASFragment.class)) {
                classList.add(cls);
                cls = cls.getSuperclass();
            }

            for (Class classItem : classList) {
                Field[] fields = classItem.getDeclaredFields();
                if (fields != null && fields.length > 0) {
                    for (Field field : fields) {
                        // 设置元素才可读取
                        field.setAccessible(true);

                        // 处理字段
                        handleField(object, field);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            // Any exception ends the whole scan early, and the entries added before it stay in the
            // lists.
            result = false;
        }

        return result;
    }

    /**
     * 处理字段，可建立子类重写此函数，处理自定义类型字段
     * 
     * @param object
     * @param field
     * @throws IllegalAccessException
     */
    protected void handleField(Object object, Field field)
            throws IllegalAccessException {
        // An SUI is added before its own fields are scanned, so an outer SUI always comes before
        // the SUIs nested inside it.
        if (ISTagCollection.class.isAssignableFrom(field.getType())) {
            // A null value makes the nested scan fail inside its own catch; its false result is
            // dropped here, so the remaining fields are still scanned.
            Object value = field.get(object);
            if (SUI.class.isAssignableFrom(field.getType())) {
                mUIList.add((SUI) value);
            }

            // 递归扫描
            scan(value);
        } else if (ISViewTag.class.isAssignableFrom(field.getType())) {
            ISViewTag tag = (ISViewTag) field.get(object);
            mViewTagList.add(tag);
        }
    }
}
