/*
 * Static, process-wide stores shared by every caller: console plugins and services keyed by
 * string, an ordered service list and switch entries.
 */
package app.console.ui;

import com.ixtafen.lib.console.imp.ServiceImp;
import com.ixtafen.lib.console.info.PluginInfo;
import com.ixtafen.lib.console.info.SwitchInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsoleRegistry {
    public static final Map<String, PluginInfo> plugins = new HashMap<>();
    public static final Map<String, ServiceImp> services = new HashMap<>();
    public static final List<ServiceImp> serviceList = new ArrayList<>();
    public static final List<SwitchInfo> switches = new ArrayList<>();
}
