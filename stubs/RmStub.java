/*
 * STAND-IN. RmStub is the Java face of the native remote-management library, which talks to the
 * adapters in this machine and, over the network, to the management agents of other hosts. None
 * of these can be had here, so this class stands in for all of them: it simulates a storage
 * network that a plain text file describes (system property rmstub.san, default stubs/san.txt;
 * the format is described at the top of stubs/san.txt). Every answer is computed from that file
 * and from what the program has done through this class. It holds only the members the program
 * calls, and is safe to call from several threads at once.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers the program's calls from the parsed network description together with state it keeps
 * itself: out-of-band hosts that were added, downloaded firmware versions, binding settings,
 * traffic counters, running diagnostic tests and batch jobs. A daemon thread wakes every 200 ms.
 * Once the in-band or out-of-band refresh interval from the discovery settings has passed, it
 * rereads the file and compares it with what was last reported. It then queues events for HBAs
 * that are new, changed, gone or expired, followed by a closing item, and RmGetNextDiscoveryItem
 * hands those out in order. A diagnostic test advances by up to 50 cycles per status call, and a
 * batch job queues all its events when it is executed.
 */
public class RmStub {

    static final String VERSION = "Management library stand-in 1.0";

    /** One host line of the SAN file. */
    static class HostEntry {
        String name, address, kind;
        long ip;
    }

    /** One target line of the SAN file. */
    static class TargetEntry {
        Wwn wwpn, wwnn;
        int fcId, bus, target;
        boolean unmapped;
        String device;
    }

    /** One hba line of the SAN file, with its targets. */
    static class HbaEntry {
        HostEntry host;
        Wwn wwpn, wwnn;
        String model, firmware, link, alias;
        int driverType, index;
        List<TargetEntry> targets = new ArrayList<TargetEntry>();
    }

    /** The SAN file as last read. */
    static class SanFile {
        Wwn fabric = new Wwn();
        String adapterSet;
        List<String> models = new ArrayList<String>();
        Map<String, HostEntry> hosts = new LinkedHashMap<String, HostEntry>();
        Map<String, HbaEntry> hbas = new LinkedHashMap<String, HbaEntry>();
    }

    /** What discovery last reported of an HBA. */
    static class Known {
        boolean oob, gone;
        long goneSince;
        String link, firmware, targets;
        HbaInfo hba;
    }

    /** A diagnostic test started by RmRunDiagTest. */
    static class DiagRun {
        String wwpn;
        long started;
        int completed;
        boolean canceled, unreachable;
    }

    private final File sanFile;
    private final long startTime = System.currentTimeMillis();
    private SanFile san;
    private String context;
    private final Set<String> addedHosts = new HashSet<String>();
    private final Map<String, String> firmwareVersions = new HashMap<String, String>();
    private final Map<String, Known> known = new LinkedHashMap<String, Known>();
    private final LinkedList<Object[]> discoveryQueue = new LinkedList<Object[]>();
    private final DiscoverySettings settings = new DiscoverySettings();
    private final Map<String, BindingCapability> bindings = new HashMap<String, BindingCapability>();
    private final Map<String, long[]> statistics = new HashMap<String, long[]>();
    private final Map<Integer, DiagRun> diagRuns = new HashMap<Integer, DiagRun>();
    private final Map<Integer, BatchInfo> batchJobs = new HashMap<Integer, BatchInfo>();
    private final Map<Integer, LinkedList<BatchEvent>> batchEvents = new HashMap<Integer, LinkedList<BatchEvent>>();
    private int nextHandle = 1;
    private int nextJobID = 1;
    private int hostRangeDiscStatus;
    private long lastScan, lastScanOOB;

    public RmStub() {
        sanFile = new File(System.getProperty("rmstub.san", "stubs/san.txt")).getAbsoluteFile();
        context = sanFile.getParent();
        settings.SetDiscoverySettings(false, 15, 45, 1800);
        san = readSan();
        for (HbaEntry e : san.hbas.values()) {
            if (!e.host.kind.equals("oob")) {
                report(1, e);
            }
        }
        discoveryQueue.add(new Object[] { 99, new HbaInfo(), null });
        lastScan = lastScanOOB = System.currentTimeMillis();

        Thread rescan = new Thread() {
            public void run() {
                while (true) {
                    try {
                        sleep(200);
                    } catch (InterruptedException e) {
                    }
                    rescanIfDue();
                }
            }
        };
        rescan.setDaemon(true);
        rescan.start();
    }

    // ------------------------------------------------------------------ SAN file

    private SanFile readSan() {
        SanFile s = new SanFile();
        List<String> lines = readLines(sanFile.getPath());
        if (lines == null) {
            return s;
        }
        for (String line : lines) {
            if (line.indexOf('#') >= 0) {
                line = line.substring(0, line.indexOf('#'));
            }
            String[] f = line.trim().split("\\s+");
            try {
                if (f[0].equals("fabric") && f.length >= 2) {
                    s.fabric = parseWwn(f[1]);
                } else if (f[0].equals("adapterset") && f.length >= 2) {
                    s.adapterSet = f[1];
                } else if (f[0].equals("host") && f.length >= 4) {
                    HostEntry h = new HostEntry();
                    h.name = f[1];
                    h.address = f[2];
                    h.ip = parseAddress(f[2]);
                    h.kind = f[3];
                    s.hosts.put(h.name, h);
                } else if (f[0].equals("hba") && f.length >= 8 && s.hosts.containsKey(f[1])) {
                    HbaEntry e = new HbaEntry();
                    e.host = s.hosts.get(f[1]);
                    e.wwpn = parseWwn(f[2]);
                    e.wwnn = parseWwn(f[3]);
                    e.model = f[4];
                    e.firmware = f[5];
                    e.driverType = Integer.parseInt(f[6]);
                    e.link = f[7];
                    e.alias = f.length > 8 ? f[8] : "";
                    if (!s.models.contains(e.model)) {
                        s.models.add(e.model);
                    }
                    e.index = s.hbas.size();
                    s.hbas.put(e.wwpn.toString(), e);
                } else if (f[0].equals("target") && f.length >= 8 && s.hbas.containsKey(parseWwn(f[1]).toString())) {
                    TargetEntry t = new TargetEntry();
                    t.wwpn = parseWwn(f[2]);
                    t.wwnn = parseWwn(f[3]);
                    t.fcId = Integer.parseInt(f[4], 16);
                    t.unmapped = f[5].equals("-");
                    if (!t.unmapped) {
                        t.bus = Integer.parseInt(f[5]);
                        t.target = Integer.parseInt(f[6]);
                    }
                    t.device = f[7];
                    s.hbas.get(parseWwn(f[1]).toString()).targets.add(t);
                }
            } catch (RuntimeException e) {
                // a malformed line describes nothing
            }
        }
        return s;
    }

    private static List<String> readLines(String path) {
        List<String> lines = new ArrayList<String>();
        try {
            BufferedReader in = new BufferedReader(new FileReader(path));
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    lines.add(line);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
        return lines;
    }

    static Wwn parseWwn(String text) {
        String[] parts = text.split(":");
        if (parts.length != 8) {
            throw new IllegalArgumentException(text);
        }
        int[] bytes = new int[8];
        for (int i = 0; i < 8; i++) {
            bytes[i] = Integer.parseInt(parts[i], 16);
        }
        Wwn wwn = new Wwn();
        wwn.setWwnI(bytes);
        return wwn;
    }

    /** Dotted address to a number, high byte first; -1 when it is not one. */
    private static long parseAddress(String text) {
        String[] parts = text.trim().split("\\.", -1);
        if (parts.length != 4) {
            return -1;
        }
        long ip = 0;
        try {
            for (int i = 0; i < 4; i++) {
                int b = Integer.parseInt(parts[i]);
                if (b < 0 || b > 255) {
                    return -1;
                }
                ip = (ip << 8) | b;
            }
        } catch (NumberFormatException e) {
            return -1;
        }
        return ip;
    }

    /** An HBA this library manages now: one of a local or in-band host, or of an added host. */
    private HbaEntry managed(Wwn wwpn) {
        HbaEntry e = san.hbas.get(wwpn.toString());
        if (e == null || (e.host.kind.equals("oob") && !addedHosts.contains(e.host.name))) {
            return null;
        }
        return e;
    }

    private String firmwareOf(HbaEntry e) {
        String fw = firmwareVersions.get(e.wwpn.toString());
        return fw != null ? fw : e.firmware;
    }

    private int linkStatusOf(HbaEntry e) {
        if (e.link.equals("up")) {
            return HbaPortAttributes.LINK_STATUS_OPERATIONAL;
        }
        if (e.link.equals("loop")) {
            return HbaPortAttributes.LINK_STATUS_LOOPBACK;
        }
        return HbaPortAttributes.LINK_STATUS_DOWN;
    }

    private Wwn proxyOf(HbaEntry e) {
        Wwn proxy = new Wwn();
        if (e.host.kind.equals("oob")) {
            proxy.setWwnI(new int[] { 0xFF, 0, 0, 0, (int) (e.host.ip >> 24), (int) (e.host.ip >> 16),
                                      (int) (e.host.ip >> 8), (int) e.host.ip });
        } else if (e.host.kind.equals("inband")) {
            for (HbaEntry l : san.hbas.values()) {
                if (l.host.kind.equals("local")) {
                    proxy.setWwn(l.wwpn.getWwn());
                    break;
                }
            }
        }
        return proxy;
    }

    private HbaInfo hbaInfoOf(HbaEntry e) {
        boolean local = e.host.kind.equals("local");
        int flags = (san.models.indexOf(e.model) + 1) | (local ? 0x80000000 : 0);
        Wwn fabric = e.link.equals("up") ? new Wwn(san.fabric.getWwn()) : new Wwn();
        return new HbaInfo(proxyOf(e), new Wwn(e.wwpn.getWwn()), new Wwn(e.wwnn.getWwn()), fabric, flags,
                           e.host.name, "Vendorco", e.model, 1, false, linkStatusOf(e), local ? e.host.ip : 0);
    }

    private ArrayList<ScsiTargetInfo> targetsOf(HbaEntry e) {
        ArrayList<ScsiTargetInfo> list = new ArrayList<ScsiTargetInfo>();
        for (TargetEntry t : e.targets) {
            list.add(new ScsiTargetInfo(proxyOf(e), new Wwn(e.wwpn.getWwn()), new Wwn(t.wwpn.getWwn()),
                                        new Wwn(t.wwnn.getWwn()), t.fcId, t.device));
        }
        return list;
    }

    private static String targetText(HbaEntry e) {
        StringBuilder b = new StringBuilder();
        for (TargetEntry t : e.targets) {
            b.append(t.wwpn).append(t.wwnn).append(t.fcId).append(t.bus).append(t.target)
             .append(t.unmapped).append(t.device).append(';');
        }
        return b.toString();
    }

    // ------------------------------------------------------------------ discovery

    /** Queues an event for the HBA and records what was reported of it. */
    private void report(int eventID, HbaEntry e) {
        discoveryQueue.add(new Object[] { eventID, hbaInfoOf(e), targetsOf(e) });
        Known k = known.get(e.wwpn.toString());
        if (k == null) {
            k = new Known();
            known.put(e.wwpn.toString(), k);
        }
        k.oob = e.host.kind.equals("oob");
        k.gone = false;
        if ("up".equals(k.link) && !e.link.equals("up")) {
            stats(e.wwpn)[2]++;
        }
        k.link = e.link;
        k.firmware = firmwareOf(e);
        k.targets = targetText(e);
        k.hba = hbaInfoOf(e);
    }

    private synchronized void rescanIfDue() {
        long now = System.currentTimeMillis();
        int rate = settings.getRefreshRate();
        int rateOOB = settings.getRefreshRateOOB();
        boolean inBand = rate > 0 && now - lastScan >= rate * 1000L;
        boolean outOfBand = rateOOB > 0 && now - lastScanOOB >= rateOOB * 1000L && !addedHosts.isEmpty();
        if (!inBand && !outOfBand) {
            return;
        }
        san = readSan();
        if (inBand) {
            lastScan = now;
            rescan(false, now);
        }
        if (outOfBand) {
            lastScanOOB = now;
            rescan(true, now);
        }
    }

    /** Compares the file with what was reported, for in-band or for added out-of-band hosts. */
    private void rescan(boolean oob, long now) {
        for (HbaEntry e : san.hbas.values()) {
            if (e.host.kind.equals("oob") != oob || managed(e.wwpn) == null) {
                continue;
            }
            Known k = known.get(e.wwpn.toString());
            if (k == null) {
                report(1, e);
            } else if (k.gone) {
                String targets = k.targets;
                report(5, e);
                if (!targetText(e).equals(targets)) {
                    report(6, e);
                }
            } else if (!targetText(e).equals(k.targets)) {
                report(6, e);
            } else if (!e.link.equals(k.link) || !firmwareOf(e).equals(k.firmware)) {
                report(3, e);
            }
        }
        for (Iterator<Map.Entry<String, Known>> i = known.entrySet().iterator(); i.hasNext();) {
            Map.Entry<String, Known> entry = i.next();
            Known k = entry.getValue();
            HbaEntry e = san.hbas.get(entry.getKey());
            if (k.oob != oob || (e != null && managed(e.wwpn) != null)) {
                continue;
            }
            if (!k.gone) {
                k.gone = true;
                k.goneSince = now;
                discoveryQueue.add(new Object[] { 4, k.hba, new ArrayList<ScsiTargetInfo>() });
            } else if (settings.getHbaExpirationTime() >= 0
                       && now - k.goneSince >= settings.getHbaExpirationTime() * 1000L) {
                discoveryQueue.add(new Object[] { 2, k.hba, new ArrayList<ScsiTargetInfo>() });
                i.remove();
            }
        }
        discoveryQueue.add(new Object[] { 99, new HbaInfo(), null });
    }

    public synchronized boolean RmAreDiscoveryEntriesAvailable() {
        return !discoveryQueue.isEmpty();
    }

    public synchronized int RmGetNextDiscoveryItem(DiscoveryEvent event) {
        if (discoveryQueue.isEmpty()) {
            return 1;
        }
        Object[] item = discoveryQueue.removeFirst();
        event.setDiscoveryEvent(((Integer) item[0]).intValue(), (HbaInfo) item[1]);
        event.getTargetList().clear();
        if (item[2] != null) {
            event.getTargetList().addAll((List) item[2]);
        }
        return 0;
    }

    public synchronized int RmReadHbaAlias(HbaInfo hba) {
        HbaEntry e = san.hbas.get(hba.getPortWWN().toString());
        if (e == null) {
            return Error.ADAPTER_NOT_FOUND;
        }
        hba.setHbaAlias(e.alias);
        return 0;
    }

    public synchronized String RmGetAdapterSet() {
        if (san.adapterSet != null) {
            return san.adapterSet;
        }
        StringBuilder b = new StringBuilder();
        for (String model : san.models) {
            b.append(b.length() > 0 ? "," : "").append(model);
        }
        return b.toString();
    }

    public synchronized String RmGetAdapterType(int type) {
        return type >= 1 && type <= san.models.size() ? san.models.get(type - 1) : "Unknown";
    }

    /** Adds the named out-of-band host: 0, -3 when already added or managed, -1 when unknown. */
    public synchronized int RmAddOOBHost(String text) {
        String wanted = text.trim();
        for (HostEntry h : san.hosts.values()) {
            if (wanted.length() > 0 && (h.name.equals(wanted) || h.address.equals(wanted))) {
                if (!h.kind.equals("oob") || addedHosts.contains(h.name)) {
                    return Error.HOST_ALREADY_ADDED;
                }
                addHost(h);
                discoveryQueue.add(new Object[] { 99, new HbaInfo(), null });
                return 0;
            }
        }
        return Error.INVALID_HOST;
    }

    private void addHost(HostEntry h) {
        addedHosts.add(h.name);
        for (HbaEntry e : san.hbas.values()) {
            if (e.host == h) {
                report(1, e);
            }
        }
    }

    /** Adds every out-of-band host whose address lies in one of the FIRST-LAST ranges. */
    public synchronized int RmStartOOBHostRangeDiscovery(ArrayList rangeList) {
        List<long[]> ranges = new ArrayList<long[]>();
        for (Object range : rangeList) {
            String[] ends = range.toString().split("-");
            long first = ends.length == 2 ? parseAddress(ends[0]) : -1;
            long last = ends.length == 2 ? parseAddress(ends[1]) : -1;
            if (first < 0 || last < 0 || first > last) {
                return Error.INVALID_HOST;
            }
            ranges.add(new long[] { first, last });
        }
        for (HostEntry h : san.hosts.values()) {
            for (long[] r : ranges) {
                if (h.kind.equals("oob") && !addedHosts.contains(h.name) && h.ip >= r[0] && h.ip <= r[1]) {
                    addHost(h);
                }
            }
        }
        discoveryQueue.add(new Object[] { 99, new HbaInfo(), null });
        return 0;
    }

    public synchronized void RmSetHostRangeDiscStatus(int status) {
        hostRangeDiscStatus = status;
    }

    public synchronized int RmGetDiscoverySettings(DiscoverySettings ds) {
        settings.sync(ds);
        return 0;
    }

    public synchronized int RmSetDiscoverySettings(DiscoverySettings ds) {
        ds.sync(settings);
        return 0;
    }

    // ------------------------------------------------------------------ adapter data

    public synchronized int RmGetAdapterAttributes(Wwn proxy, Wwn wwpn, HbaAttributes attributes, boolean refresh) {
        HbaEntry e = managed(wwpn);
        if (e == null) {
            return Error.ADAPTER_NOT_FOUND;
        }
        attributes.SetHbaAttributes(e.model, Support.getPlatformAndDriverString(e.driverType), firmwareOf(e));
        return 0;
    }

    public synchronized int RmGetAdapterPortAttributes(Wwn proxy, Wwn wwpn, HbaPortAttributes pa, boolean refresh) {
        HbaEntry e = managed(wwpn);
        if (e == null) {
            return Error.ADAPTER_NOT_FOUND;
        }
        boolean up = e.link.equals("up");
        int portType = e.link.equals("loop") ? HbaPortAttributes.PORT_TYPE_PRIVATE_LOOP
                       : up ? HbaPortAttributes.PORT_TYPE_NPORT : HbaPortAttributes.PORT_TYPE_UNKNOWN;
        byte[] fc4 = new byte[32];
        fc4[2] = 1;
        pa.SetHbaPortAttributes(e.wwnn, e.wwpn, up ? 0x10000 + (e.index << 8) : 0, portType, linkStatusOf(e),
                                "Class 3", fc4, fc4, e.model + " FV" + firmwareOf(e), "host" + e.index,
                                8, up ? 8 : 0, 2048, up ? san.fabric : new Wwn(), e.targets.size());
        return 0;
    }

    private long[] stats(Wwn wwpn) {
        long[] s = statistics.get(wwpn.toString());
        if (s == null) {
            s = new long[3];
            statistics.put(wwpn.toString(), s);
        }
        return s;
    }

    public synchronized int RmGetPortStatistics(Wwn proxy, Wwn wwpn, HbaPortStatistics ps) {
        if (managed(wwpn) == null) {
            return Error.ADAPTER_NOT_FOUND;
        }
        long[] s = stats(wwpn);
        ps.SetHbaPortStatistics((System.currentTimeMillis() - startTime) / 1000, s[0], s[0] * 8, s[1], s[1] * 8,
                                0, 0, 0, 0, s[2], 0, 0, 0, 0, 0, s[0] * 32 / 1024, s[1] * 32 / 1024,
                                s[0], s[1], 0, 0, 0, 0, 0, 0, s[2], 0, 0, 0);
        return 0;
    }

    public synchronized int RmGetAllNodes(Wwn proxy, Wwn hbaWwpn, ArrayList list, boolean refresh) {
        HbaEntry e = managed(hbaWwpn);
        if (e == null) {
            return Error.ADAPTER_NOT_FOUND;
        }
        for (TargetEntry t : e.targets) {
            list.add(new TargetMapping(new Wwn(t.wwpn.getWwn()), t.bus, t.target, t.unmapped));
        }
        return 0;
    }

    public synchronized int RmGetDriverType(Wwn proxy, Wwn wwpn) {
        HbaEntry e = managed(wwpn);
        return e == null ? 2 : e.driverType;
    }

    public synchronized int RmGetServerAttributes(Wwn proxy, Wwn wwpn, HostInfo hostInfo) {
        HbaEntry e = managed(wwpn);
        if (e == null) {
            return Error.ADAPTER_NOT_FOUND;
        }
        hostInfo.SetHostInfo(e.host.name, sanFile.getParent(), sanFile.getParent(), VERSION);
        return 0;
    }

    public synchronized String RmGetHBAnywareContext() {
        return context;
    }

    public synchronized void RmSaveHBAnywareContext(String directory) {
        context = directory;
    }

    public synchronized int RmGetBindingCapability(Wwn proxy, Wwn wwpn, BindingCapability capability) {
        if (managed(wwpn) == null) {
            return Error.ADAPTER_NOT_FOUND;
        }
        capability.SetBindingCapability(true, true, true, true, false);
        return 0;
    }

    public synchronized int RmGetBindingSupport(Wwn proxy, Wwn wwpn, int flags, BindingCapability support) {
        if (managed(wwpn) == null) {
            return Error.ADAPTER_NOT_FOUND;
        }
        BindingCapability b = bindings.get(wwpn.toString());
        if (b == null) {
            support.SetBindingCapability(true, false, false, true, false);
        } else {
            support.SetBindingCapability(b.canBindToWwpn(), b.canBindToWwnn(), b.canBindToDid(),
                                         b.isAutomappingEnabled(), b.isBindingConfigured());
        }
        return 0;
    }

    public synchronized int RmSetBindingSupport(Wwn proxy, Wwn wwpn, BindingCapability support) {
        if (managed(wwpn) == null) {
            return Error.ADAPTER_NOT_FOUND;
        }
        BindingCapability b = new BindingCapability();
        b.SetBindingCapability(support.canBindToWwpn(), support.canBindToWwnn(), support.canBindToDid(),
                               support.isAutomappingEnabled(), support.isBindingConfigured());
        bindings.put(wwpn.toString(), b);
        return 0;
    }

    // ------------------------------------------------------------------ firmware

    /** The first line of a firmware file, "MODEL[,MODEL...] VERSION", split; null when unreadable. */
    private static String[] firmwareHeader(String fileName) {
        List<String> lines = readLines(fileName);
        if (lines == null || lines.isEmpty()) {
            return null;
        }
        String[] f = lines.get(0).trim().split("\\s+");
        return f.length == 2 ? f : null;
    }

    private static boolean listsModel(String[] header, String model) {
        for (String m : header[0].split(",")) {
            if (m.equals(model)) {
                return true;
            }
        }
        return false;
    }

    public synchronized int RmImportHBAFile(String fileName) {
        return firmwareHeader(fileName) == null ? Error.UNABLE_TO_OPEN_FILE : 0;
    }

    public synchronized int RmVerifyFirmware(Wwn proxy, Wwn wwpn, String fileName) {
        String[] header = firmwareHeader(fileName);
        if (header == null) {
            return Error.UNABLE_TO_OPEN_FILE;
        }
        HbaEntry e = managed(wwpn);
        if (e == null) {
            return Error.ADAPTER_NOT_FOUND;
        }
        return listsModel(header, e.model) ? 0 : Error.FIRMWARE_NOT_APPLICABLE;
    }

    public synchronized int RmSendHBAFile(Wwn proxy, Wwn wwpn, String fileName) {
        return managed(wwpn) == null ? Error.ADAPTER_NOT_FOUND : 0;
    }

    public synchronized int RmDownloadFirmware(Wwn proxy, Wwn wwpn, String fileName) {
        int status = RmVerifyFirmware(proxy, wwpn, fileName);
        if (status == 0) {
            firmwareVersions.put(wwpn.toString(), firmwareHeader(fileName)[1]);
        }
        return status;
    }

    /** The driver a driver parameter file is for, or the literal "" when it is not one. */
    public synchronized String RmValidateDpvFile(String fileName) {
        List<String> lines = readLines(fileName);
        if (lines != null) {
            for (String line : lines) {
                if (line.trim().startsWith("driver=")) {
                    return line.trim().substring(7);
                }
            }
        }
        return "";
    }

    // ------------------------------------------------------------------ diagnostics

    public synchronized int RmRunDiagTest(Wwn proxy, Wwn wwpn, DiagnosticTest test) {
        HbaEntry e = managed(wwpn);
        if (e == null) {
            return Error.ADAPTER_NOT_FOUND;
        }
        boolean echo = test.getTestType() == DiagnosticTest.DIAG_TEST_TYPE_ECHO;
        boolean external = test.getTestType() == DiagnosticTest.DIAG_TEST_TYPE_LOOPBACK
                           && test.getInternalLoopbackFlag() == 0;
        if ((echo && !e.link.equals("up")) || (external && !e.link.equals("loop"))) {
            return Error.LINK_DOWN_OR_NO_PLUG;
        }
        DiagRun run = new DiagRun();
        run.wwpn = wwpn.toString();
        run.started = System.currentTimeMillis();
        if (echo) {
            run.unreachable = true;
            for (TargetEntry t : e.targets) {
                if (t.wwpn.isEqual(test.getEchoTarget())) {
                    run.unreachable = false;
                }
            }
        }
        test.setTestHandle(nextHandle);
        diagRuns.put(nextHandle++, run);
        test.setStatus(DiagnosticTest.DIAG_TEST_STATE_RUNNING, 0, 0, 0, 0, 0, 0, 0);
        return 0;
    }

    public synchronized int RmGetDiagTestStatus(Wwn proxy, Wwn wwpn, DiagnosticTest test) {
        DiagRun run = diagRuns.get(test.getTestHandle());
        if (run == null) {
            return 2;
        }
        int elapsed = (int) (System.currentTimeMillis() - run.started);
        if (run.canceled) {
            test.setStatus(DiagnosticTest.DIAG_TEST_STATE_CANCELED, elapsed, 0, run.completed, 0, 0, 0, 0);
            diagRuns.remove(test.getTestHandle());
            return 0;
        }
        if (run.unreachable) {
            test.setStatus(DiagnosticTest.DIAG_TEST_STATE_COMPLETE, elapsed,
                           DiagnosticTest.DIAG_TEST_STATUS_ERROR_ECHO_TARGET_UNREACHABLE, 0, 1, 0, 0, 0);
            diagRuns.remove(test.getTestHandle());
            return 0;
        }
        int step = Math.min(50, test.getTestCycles() - run.completed);
        run.completed += step;
        long[] s = stats(wwpn);
        s[0] += step;
        s[1] += step;
        if (run.completed < test.getTestCycles()) {
            test.setStatus(DiagnosticTest.DIAG_TEST_STATE_RUNNING, elapsed, 0, run.completed, 0, 0, 0, 0);
            return Error.TEST_RUNNING;
        }
        test.setStatus(DiagnosticTest.DIAG_TEST_STATE_COMPLETE, elapsed, 0, run.completed, 0, 0, 0, 0);
        diagRuns.remove(test.getTestHandle());
        return 0;
    }

    public synchronized int RmCancelDiagTest(Wwn proxy, Wwn wwpn, DiagnosticTest test) {
        DiagRun run = diagRuns.get(test.getTestHandle());
        if (run == null) {
            return 2;
        }
        run.canceled = true;
        return 0;
    }

    // ------------------------------------------------------------------ batch operations

    public synchronized int RmBOEInitializeBatchOperation(BatchInfo batchInfo) {
        int jobID = nextJobID++;
        batchInfo.setJobID(jobID);
        batchJobs.put(jobID, batchInfo);
        LinkedList<BatchEvent> events = new LinkedList<BatchEvent>();
        batchEvents.put(jobID, events);
        events.add(new BatchEvent(jobID, BatchEvent.BOE_CBTYPE_BATCH_PREEX_COMPLETED, "", new Wwn(), false, 0, ""));
        return 6000;
    }

    public synchronized int RmBOEExecuteBatchJob(int jobID) {
        BatchInfo job = batchJobs.get(jobID);
        if (job == null) {
            return 2;
        }
        san = readSan();
        LinkedList<BatchEvent> events = batchEvents.get(jobID);
        List<Hba> checked = new ArrayList<Hba>();
        for (Object o : job.getHbaList()) {
            if (((Hba) o).isSelected()) {
                checked.add((Hba) o);
            }
        }
        if (job.getBatchOpType() == 1) {
            String[] header = firmwareHeader(job.getFileName());
            Set<String> hosts = new HashSet<String>();
            for (Hba hba : checked) {
                if (!hba.isLocalHba() && hosts.add(hba.getHostName())) {
                    events.add(event(jobID, BatchEvent.BOE_CBTYPE_FW_FILE_XFER_START, hba.getHostName(), null, 0, ""));
                    events.add(event(jobID, header != null ? BatchEvent.BOE_CBTYPE_FW_FILE_XFER_DONE
                                                           : BatchEvent.BOE_CBTYPE_FW_FILE_XFER_FAILED,
                                     hba.getHostName(), null, header != null ? 0 : 200, ""));
                }
            }
            for (Hba hba : checked) {
                events.add(event(jobID, BatchEvent.BOE_CBTYPE_FW_DOWNLOAD_START, hba.getHostName(), hba, 0, ""));
                int status = RmDownloadFirmware(hba.getProxyAddress(), hba.getPortWWN(), job.getFileName());
                events.add(event(jobID, status == 0 ? BatchEvent.BOE_CBTYPE_FW_DOWNLOAD_DONE
                                                    : BatchEvent.BOE_CBTYPE_FW_DOWNLOAD_FAILED,
                                 hba.getHostName(), hba, status, ""));
            }
        } else {
            List<String> lines = readLines(job.getFileName());
            String badParam = null;
            for (String line : lines != null ? lines : new ArrayList<String>()) {
                String[] pv = line.trim().split("=", 2);
                if (badParam == null && pv.length == 2 && !pv[0].equals("driver") && !pv[1].trim().matches("-?\\d+|0[xX][0-9a-fA-F]+")) {
                    badParam = pv[0].trim();
                }
            }
            for (Hba hba : checked) {
                events.add(event(jobID, BatchEvent.BOE_CBTYPE_DP_DOWNLOAD_START, hba.getHostName(), hba, 0, ""));
                if (managed(hba.getPortWWN()) == null || lines == null) {
                    events.add(event(jobID, BatchEvent.BOE_CBTYPE_DP_DOWNLOAD_FAILED, hba.getHostName(), hba, 2, ""));
                } else if (badParam != null) {
                    events.add(event(jobID, BatchEvent.BOE_CBTYPE_DP_PARAM_ERROR, hba.getHostName(), hba, 1, badParam));
                } else {
                    events.add(event(jobID, BatchEvent.BOE_CBTYPE_DP_DOWNLOAD_DONE, hba.getHostName(), hba, 0, ""));
                }
            }
        }
        events.add(new BatchEvent(jobID, BatchEvent.BOE_CBTYPE_BATCH_OP_COMPLETED, "", new Wwn(), false, 0, ""));
        return 0;
    }

    private static BatchEvent event(int jobID, int eventID, String hostName, Hba hba, int result, String param) {
        return new BatchEvent(jobID, eventID, hostName, hba != null ? new Wwn(hba.getPortWWN().getWwn()) : new Wwn(),
                              hba != null && hba.isGlobal(), result, param);
    }

    public synchronized boolean RmAreBatchEventsAvailable(int jobID) {
        LinkedList<BatchEvent> events = batchEvents.get(jobID);
        return events != null && !events.isEmpty();
    }

    public synchronized int RmGetNextBatchEvent(int jobID, BatchEvent batchEvent) {
        LinkedList<BatchEvent> events = batchEvents.get(jobID);
        if (events == null || events.isEmpty()) {
            return 1;
        }
        events.removeFirst().sync(batchEvent);
        return 0;
    }

    public synchronized int RmBOECloseBatchJob(int jobID) {
        batchJobs.remove(jobID);
        batchEvents.remove(jobID);
        return 0;
    }

    // ------------------------------------------------------------------ platform and versions

    public String RmGetPlatform() {
        return System.getProperty("os.name");
    }

    public String RmGetHBAnywareVersion() {
        return VERSION;
    }

    public String RmGetAutoPilotVersion() {
        return VERSION;
    }
}
