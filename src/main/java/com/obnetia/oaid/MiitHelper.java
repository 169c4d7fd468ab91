/*
 * Starts the MSA identifier SDK through MdidSdkHelper.InitSdk and gets device identifiers back
 * through the IIdentifierListener callback. getDeviceIds returns the init code right away, while
 * OnSupport later packs the OAID, VAID and AAID into a sorted map for the AppIdsUpdater given to
 * the constructor.
 */
package com.obnetia.oaid;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.x;

import java.util.SortedMap;
import java.util.TreeMap;

public class MiitHelper implements IIdentifierListener {
    private AppIdsUpdater _listener = null;

    public MiitHelper(AppIdsUpdater callback) {
        _listener = callback;
    }

    /**
     * 直接调用一次实现获取Msa Oaid
     */
    public int getDeviceIds(){
        // InitSdk receives this object as its listener, so OnSupport may run after this method has
        // already returned.
        int nres = initMdidSdk();
        DcLogUtil.d("MiitHelper return value: " + nres);
        // The five listed codes are passed through unchanged, and any other value becomes 1; for
        // example, an init result of 0 is returned as 1.
        if (nres == 1008612){
            return  1008612;
        }
           else if ( nres == 1008613){
                return  1008613;
            }
        else if (nres == 1008611){
            return  1008611;
        }
        else if (nres == 1008614){
            return  1008614;
        }
        else if (nres == 1008615){
            return  1008615;
        }
        else{
            return 1;
        }
    }
    private int initMdidSdk(){
        return MdidSdkHelper.InitSdk(x.app(),true,this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        DcLogUtil.d("isSupport=" + isSupport + " _supplier=" + _supplier);
        // When there is no supplier, the listener is not called at all.
        if (_supplier == null) {
            return;
        }
        String oaid = _supplier.getOAID();
        String vaid = _supplier.getVAID();
        String aaid = _supplier.getAAID();
        // TreeMap orders the keys by String comparison, giving AAID, OAID, VAID, then support.
        SortedMap<String, String> paramObj = new TreeMap<String, String>();
        paramObj.put("support", isSupport ? "true" : "false");
        paramObj.put("OAID", oaid);
        paramObj.put("VAID", vaid);
        paramObj.put("AAID", aaid);

        // A null callback from the constructor means the collected ids are dropped after logging.
        if (_listener != null) {
            _listener.OnIdsAvalid(paramObj);
        }
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(SortedMap<String, String> ids);
    }


}
