/*
 * Keeps the last known location in the "locationData" preferences and fetches fresh ones.
 * isCorrectLocation decides whether an entry is complete. getLocationDataCache rebuilds an entry
 * from the preferences and returns it only if it is complete, and writeLocationData stores only
 * complete entries. getLocation combines cache and network reads according to readType, filling
 * the caller's list and calling its listener. The cache read and write are synchronized on the
 * class, so within this class a read never interleaves with a write.
 */
package com.welreren.base.service.access.location;

import android.app.Service;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.welreren.base.data.CLocationData;
import com.welreren.base.logic.access.http.base.HttpLogicBase.HttpLogicBaseListener;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.location.DataLocation;
import com.welreren.base.logic.access.http.time.TimeUtils;
import com.welreren.base.service.access.time.CSystemTimeAccessUtil;
import com.welreren.base.service.access.time.ETimeType;

import java.util.List;

public class CLocationAccessUtil {

    /**
     * 判断CLocationData是不是一个正确的数据
     * @param location 位置信息
     */
    public static boolean isCorrectLocation(CLocationData location) {
        // An entry counts as correct only when province, city, district and street are all
        // non-empty and neither coordinate is exactly 0; one blank field rejects the whole entry.
        if (location == null)
            return false;

        if (location.getLocation() == null)
            return false;

        if (location.getLocation().getProvince() == null || location.getLocation().getProvince().equals(""))
            return false;

        if (location.getLocation().getCity() == null || location.getLocation().getCity().equals(""))
            return false;

        if (location.getLocation().getDistrict() == null || location.getLocation().getDistrict().equals(""))
            return false;

        if (location.getLocation().getStreet() == null || location.getLocation().getStreet().equals(""))
            return false;

        // Exactly 0 is treated as unset, which matches the 0 default used when the preferences
        // hold no coordinates.
        if (location.getLocation().getLatitude() == 0 || location.getLocation().getLongitude() == 0)
            return false;

        return true;
    }

    /**
     * 得到 配置文件中存储的 定位数据
     */
    public synchronized static CLocationData getLocationDataCache(ContextWrapper context) {
        SharedPreferences preferences = context.getSharedPreferences("locationData",
                ContextWrapper.MODE_PRIVATE);
        // A fresh object is built on every call, so callers may change the result without touching
        // the stored values.
        CLocationData locationData = new CLocationData();
        DataLocation location = new DataLocation();
        locationData.setUpdateTime(preferences.getLong("updateTime", TimeUtils.getSystemMilliSecond()));
        // Missing keys fall back to 0 or empty strings, which isCorrectLocation rejects, so a
        // never-written cache yields null.
        location.setLongitude(preferences.getFloat("longitude", 0));
        location.setLatitude(preferences.getFloat("latitude", 0));
        location.setProvince(preferences.getString("province", ""));
        location.setCity(preferences.getString("city", ""));
        location.setStreet(preferences.getString("street", ""));
        location.setDistrict(preferences.getString("district", ""));
        locationData.setLocation(location);

        if (isCorrectLocation(locationData) == false) {
            return null;
        }
        return locationData;
    }

    /**
     * 将给定的位置信息更新到 配置文件中
     * @param locationData 位置信息
     */
    public synchronized static boolean writeLocationData(ContextWrapper context, CLocationData locationData) {
        // Incomplete entries are refused, so the stored data is always something
        // getLocationDataCache will accept back.
        if (isCorrectLocation(locationData) == false) {
            return false;
        }
        SharedPreferences preferences = context.getSharedPreferences("locationData",
                ContextWrapper.MODE_PRIVATE);
        // The cast narrows coordinates to float, so a read-back value can differ slightly from the
        // double passed in. apply updates the in-memory preferences at once and writes to disk in
        // the background.
        preferences.edit()
                .putLong("updateTime", locationData.getUpdateTime())
                .putFloat("longitude", (float) locationData.getLocation().getLongitude())
                .putFloat("latitude", (float) locationData.getLocation().getLatitude())
                .putString("province", locationData.getLocation().getProvince())
                .putString("city", locationData.getLocation().getCity())
                .putString("street", locationData.getLocation().getStreet())
                .putString("district", locationData.getLocation().getDistrict()).apply();
        return true;
    }

    /**
     * 获取位置
     * @param readType
     *            1 只从本地缓存读取，2 只从网络读取，3 本地、网络都读取
     * */
    public static void getLocation(final Service service, final List<CLocationData> list, final int readType,
            final HttpLogicBaseListener listener) {

        // A final array lets the network callback see whether the cache already answered.
        final CLocationData[] locationData = new CLocationData[2];
        // 读取缓存
        if (readType == 1 || readType == 3) {
            locationData[0] = getLocationDataCache(service);

            // With readType 3 a cache hit is reported at once, however old it is. The network read
            // below still runs, but then it only refreshes the cache and list.
            if (locationData[0] != null) {
                list.add(locationData[0]);
                listener.onFinish(true, locationData[0]);
                if (readType == 1) { // 只从本地读取
                    return;
                }
            } else {
                if (readType == 1) { // 只从本地读取
                    listener.onFinish(false, new HttpLogicResult(4));
                    return;
                }
            }
        }

        // 读取网络
        if (readType == 2 || readType == 3) {
            final CLocationData cLocationData = new CLocationData();

            // 注意上下文
            CHttpGetLocation cHttpGetLocation = new CHttpGetLocation(service, new HttpLogicBaseListener() {
                @Override
                public void onFinish(boolean isSucceed, Object... obj) {

                    if (isSucceed) {
                        // obj[0] is the DataLocation from CHttpGetLocation. The time stamp comes
                        // from the service's standard clock, which is the same clock
                        // CLocationAccess compares against.
                        cLocationData.setLocation((DataLocation) obj[0]);

                        cLocationData.setUpdateTime(CSystemTimeAccessUtil.getStandardTime(service,
                                ETimeType.MilliSecond));

                        // list gains the network entry only if it was complete enough to be
                        // stored.
                        if (writeLocationData(service, cLocationData)) { // 存储本地
                            list.add(cLocationData);
                        }

                        // 出结果
                        if (readType == 2 || (readType == 3 && locationData[0] == null)) {
                            if (isCorrectLocation(cLocationData)) {
                                listener.onFinish(true, obj);
                            } else {
                                // A fix that lacks any text field or has a zero coordinate is
                                // reported as failure with code 40.
                                listener.onFinish(false, new HttpLogicResult(40));
                            }
                        }
                    } else {
                        // 出错
                        if (readType == 2 || (readType == 3 && locationData[0] == null)) {
                            listener.onFinish(false, obj);
                        }
                    }
                }
            });

            cHttpGetLocation.requestStart();
        } else {
            // Reached only for a readType other than 1, 2 or 3, which fails with code 4.
            listener.onFinish(false, new HttpLogicResult(4));
        }
    }

}
