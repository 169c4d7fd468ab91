/*
 * The single call a channel's pay plug-in takes: pay one order.
 */
package com.obnetia.framework.plugin;

import com.obnetia.framework.bean.DcPayParam;

public interface IPayPlugin {
    void pay(DcPayParam param);
}
