/*
 * Serializable holder for discovery options: boot start, two refresh rates and an adapter
 * expiration time, plus a call status set separately from the four options.
 */
import java.io.Serializable;

class DiscoverySettings implements Serializable {
    public boolean startServerAtBoot;

    public int refreshRate;
    public int refreshRateOOB;

    public int hbaExpirationTime;
    /**
     * Not set by SetDiscoverySettings and not copied by sync; only setCallStatus changes it.
     */
    public int callStatus;

    public DiscoverySettings() {
    }

    public void SetDiscoverySettings(boolean startServerAtBoot,
                                     int refreshRate,
                                     int refreshRateOOB,
                                     int hbaExpirationTime) {

    this.startServerAtBoot = startServerAtBoot;
    this.refreshRate = refreshRate;
    this.refreshRateOOB = refreshRateOOB;
    this.hbaExpirationTime = hbaExpirationTime;
    }

    public boolean isServerStartedAtBoot() {
    return startServerAtBoot;
    }

    public int getRefreshRate() {
    return refreshRate;
    }

    public int getRefreshRateOOB() {
    return refreshRateOOB;
    }

    public int getHbaExpirationTime() {
    return hbaExpirationTime;
    }

    public void setCallStatus(int callStatus) {
    this.callStatus = callStatus;
    }

    public int getCallStatus() {
    return callStatus;
    }

    /**
     * Copies the four option fields into ds and leaves ds.callStatus as it was.
     */
    public void sync(DiscoverySettings ds) {
    ds.startServerAtBoot = startServerAtBoot;
    ds.refreshRate = refreshRate;
    ds.refreshRateOOB = refreshRateOOB;
    ds.hbaExpirationTime = hbaExpirationTime;
    }
}
