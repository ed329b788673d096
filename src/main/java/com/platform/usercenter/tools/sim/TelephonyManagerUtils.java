/*
 * Builds a TelEntity for one SIM slot. getTelEntity checks the OS level and phone-read permission,
 * then fillSubId resolves the slot's subscription id and records its primitive type; ICCID, IMSI
 * and line number are read only when an id was found. The stored subIdType selects the reflective
 * method overloads, so fillSubId must run before the other fill methods. Values are capped by
 * StringUtil.limitLength: ICCID at 50, IMSI at 100, number at 50.
 */
package com.platform.usercenter.tools.sim;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.platform.usercenter.tools.datastructure.StringUtil;
import com.platform.usercenter.tools.device.UCDeviceInfoUtil;
import com.platform.usercenter.tools.log.UCLogUtil;
import com.platform.usercenter.tools.os.Version;

import java.lang.reflect.Method;

/**
 * Reads SIM card information (ICCID, IMSI, phone number) of a slot.
 */

public class TelephonyManagerUtils {
    /**
     * Resolves the subscription id of the entity's slot.
     */
    public static void fillSubId(Context context, TelEntity entity) {
        try {
            if (Version.hasLollipopMR1()) {
                // Only the first id of the slot is kept. A null or empty result leaves subId as it
                // was, and getTelEntity then skips the SIM reads if it is null.
                int[] subscriptionIds = SubscriptionManagerUtils.getSubscriptionIds(context, entity.slotIndex);
                if (subscriptionIds != null && subscriptionIds.length > 0) {
                    entity.subId = subscriptionIds[0];
                    // Records int as the parameter type so reflective lookups find the int
                    // overload; the compat branch records long instead.
                    entity.subIdType = Integer.TYPE;
                }
            } else {
                long[] subscriptionIds = SubscriptionManagerUtils.getSubIdsCompat(context, entity.slotIndex);
                if (subscriptionIds != null && subscriptionIds.length > 0) {
                    entity.subId = subscriptionIds[0];
                    entity.subIdType = Long.TYPE;
                }
            }
        } catch (Exception e) {
            // The exception is only logged, so getTelEntity continues and decides by whether subId
            // was set.
            UCLogUtil.logMessage("usBasic", "TelephonyManagerUtils" + e);
        }
    }

    public static void fillImsi(TelephonyManager telephonyManager, TelEntity entity) throws IllegalAccessException, NoSuchMethodException, java.lang.reflect.InvocationTargetException {
        String imsi = null;
        // From Nougat, a TelephonyManager bound to the subscription is created and its plain
        // getSubscriberId is used; the cast requires subId to hold an Integer. Earlier releases
        // call the hidden getSubscriberId overload that takes subIdType.
        if (Version.hasNougat()) {
            telephonyManager = telephonyManager.createForSubscriptionId((Integer) entity.subId);
            imsi = telephonyManager.getSubscriberId();
        } else {
            Method getSubscriberId = telephonyManager.getClass().getDeclaredMethod("getSubscriberId", entity.subIdType);
            imsi = (String) getSubscriberId.invoke(telephonyManager, entity.subId);
        }
        entity.imsi = StringUtil.limitLength(imsi, 100);
    }

    public static void fillPhoneNumber(TelephonyManager telephonyManager, TelEntity entity) throws IllegalAccessException, NoSuchMethodException, java.lang.reflect.InvocationTargetException {
        String number;
        // Both branches call a hidden overload by reflection with subIdType. Only the method name
        // changes by release: getLine1Number from Nougat on, getLine1NumberForSubscriber before
        // it.
        if (Version.hasNougat()) {
            Method getLine1Number = telephonyManager.getClass().getDeclaredMethod("getLine1Number", entity.subIdType);
            number = (String) getLine1Number.invoke(telephonyManager, entity.subId);
        } else {
            Method getLine1Number = telephonyManager.getClass().getDeclaredMethod("getLine1NumberForSubscriber", entity.subIdType);
            number = (String) getLine1Number.invoke(telephonyManager, entity.subId);
        }
        entity.phoneNum = StringUtil.limitLength(number, 50);
    }

    /**
     * 获得电话Tel实体
     */
    public static TelEntity getTelEntity(Context context, int slot) {
        // Returns null below Lollipop or without phone-read permission. With permission but no
        // subscription id, the returned entity holds the slot and whatever fillSubId left in it.
        if (!Version.hasLollipop()) {
            return null;
        }
        if (UCDeviceInfoUtil.canReadPhoneInfo(context)) {
            TelEntity entity = new TelEntity(slot);
            try {
                fillSubId(context, entity);
                if (entity.subId != null) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // The ICCID comes from the hidden getSimSerialNumber overload for subIdType.
                    // Any exception from the three reads, including the reflection exceptions
                    // declared by fillImsi and fillPhoneNumber, is caught below and gives null,
                    // discarding values already filled.
                    Method getSimSerialNumber = telephonyManager.getClass().getDeclaredMethod("getSimSerialNumber", entity.subIdType);
                    String iccid = (String) getSimSerialNumber.invoke(telephonyManager, entity.subId);
                    entity.iccid = StringUtil.limitLength(iccid, 50);
                    fillImsi(telephonyManager, entity);
                    fillPhoneNumber(telephonyManager, entity);
                    return entity;
                }
                return entity;
            } catch (Exception e) {
                UCLogUtil.logMessage("usBasic", "TelephonyManagerUtils" + e);
                return null;
            }
        }
        return null;
    }
}
