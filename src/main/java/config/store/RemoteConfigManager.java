/*
 * Central lookup for remote config values. getConfig routes through the A/B test library once that
 * library is initialized, first feeding it the "ABTest" remote value if its config has not loaded;
 * otherwise it reads ConfigReader directly. Each read is logged with the source name and passed to
 * recordConfig. recordConfig fires a one-shot listener on the first non-empty value that differs
 * from its default, and in debug builds it keeps the latest value per key in configStore for the
 * console. RemoteConfigServiceStatus reports the selected source and whether its module is
 * present.
 */
package config.store;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.abtest.model.ParameterList;
import com.ixtafen.lib.config.IxtafenABTest;
import com.ixtafen.lib.console.imp.ServiceImp;
import com.ixtafen.lib.console.info.ServiceStatus;
import com.ixtafen.lib.log.IxtafenLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import mobile.sdk.core.SdkCore;
import ixtafen.sdk.core.reflect.ModuleAvailability;

public class RemoteConfigManager {
    public static final ParameterList configStore = new ParameterList();

    /**
     * 0:自动（奇讯|友盟|Firebase）
     * 1:Firebase
     * 2:友盟
     * 3:奇讯
     */
    public static int sourceIndex = 0;
    public static final Map<String, String> configCache = new HashMap<>();
    /** Descriptions of keys beyond the built-in ones, shown on the config debug screen. */
    public static final Map<String, String> keyDescriptions = new HashMap<>();

    /**
     * Maps sourceIndex to a display name; 0 to 2 have their own labels, and any other value,
     * including 3, gets the last one.
     */
    public static String sourceName() {
        return sourceIndex == 0 ? "遍历" : sourceIndex == 1 ? "Firebase" :
                sourceIndex == 2 ? "友盟" : "奇讯";
    }

    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    @Nullable
    public static String getConfig(@NonNull String key, @Nullable String defaultValue) {
        String value;
        if (IxtafenABTest.isInit()) {
            // The ABTest payload is fetched and passed to initConfig on every call until the
            // library reports success, so a failed load is retried on later reads.
            if (!IxtafenABTest.isInitConfigSuccess()) {
                String abtest = ConfigReader.getValue("ABTest", null);
                IxtafenABTest.initConfig(abtest);
                IxtafenLog.logConfig(sourceName(), "ABTest=====>" + abtest);
                recordConfig("ABTest", null, abtest);
            }
            // With A/B testing active, the key is resolved by IxtafenABTest rather than by
            // ConfigReader.
            value = IxtafenABTest.getString(key, defaultValue);
        } else {
            value = ConfigReader.getValue(key,defaultValue);
        }
        IxtafenLog.logConfig(sourceName(), key + "=====>" + value);
        //设置控制台读取的数据
        recordConfig(key,defaultValue,value);
        return value;
    }

    /**
     * 控制台读取数据的记录
     */
    public static void recordConfig(@NonNull String key,@Nullable String defValue,@Nullable String value){
        // Example: default "0" with value "1" fires the listener; value "0", empty or null does
        // not.
        if(!(value == null || value.isEmpty()) && !value.equals(defValue)){
            ConfigListener listener = configListener;
            if(null != listener){
                // The field is cleared before the call, so each listener hears at most one change,
                // and a listener set from inside onConfigChanged is kept.
                configListener = null;
                listener.onConfigChanged(true);
            }
        }
        //收集控制台读取日志的数据
        if(SdkCore.isDebug()){
            // Synchronized on configStore so concurrent reads do not corrupt the list; an existing
            // key is updated in place, keeping one entry per key.
            synchronized (configStore) {
                for (ParameterList.Parameter parameter : configStore.parameters) {
                    if (parameter.key.equals(key)) {
                        parameter.value = value;
                        return;
                    }
                }
                ParameterList.Parameter parameter = new ParameterList.Parameter();
                parameter.key = key;
                parameter.value = value;
                configStore.parameters.add(parameter);
            }
        }
    }

    /**
     * recordConfig only ever passes true.
     */
    public interface ConfigListener {
        void onConfigChanged(boolean valid);
    }

    @Nullable
    public static ConfigListener configListener;

    /**
     * Replaces any pending listener; null cancels notification.
     */
    public static void setConfigListener(@Nullable ConfigListener listener) {
        configListener = listener;
    }


    public static class RemoteConfigServiceStatus implements ServiceImp {

        public RemoteConfigServiceStatus() {
        }

        @NonNull
        @Override
        public ServiceStatus onGetStatus() {
            // State 1 means the chosen source's module is present, and 2 means it is missing and
            // comes with a tip. 0 appears only in automatic mode when neither Umeng nor Yifants is
            // present. Firebase mode always reports 2.
            ServiceStatus status = new ServiceStatus();
            status.setName("在线配置");
            int typeIndex = sourceIndex;
            if(typeIndex == 0){
                status.setContent("自动(奇讯|友盟|Firebase)");
                if(ModuleAvailability.hasYifants || ModuleAvailability.isUmengConfigEnabled()){
                    status.setState(1);
                }else{
                    ModuleAvailability.isRemoteConfigEnabled();
                    status.setState(0);
                }
            }else if(typeIndex == 1){
                status.setContent("Firebase");
                ModuleAvailability.isRemoteConfigEnabled();
                status.setState(2);
                status.setTip("未接入Firebase在线参数，请检查");
            }else if(typeIndex == 2){
                status.setContent("友盟");
                if(!ModuleAvailability.isUmengConfigEnabled()){
                    status.setState(2);
                    status.setTip("未接入友盟在线参数，请检查");
                }else{
                    status.setState(1);
                }
            }else if(typeIndex == 3){
                status.setContent("奇讯");
                if(!ModuleAvailability.hasYifants){
                    status.setState(2);
                    status.setTip("未接入奇讯，请检查");
                }else{
                    status.setState(1);
                }
            }
            // An index outside 0 to 3 returns a status with only its name set.
            return status;
        }
    }
}
