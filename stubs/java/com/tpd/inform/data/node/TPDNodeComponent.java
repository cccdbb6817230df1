// Stand-in for the storage array client API: a part of a controller node, such as a processor or a power supply.
package com.tpd.inform.data.node;

import com.tpd.inform.data.base.TPDLocateIndicator;
import com.tpd.inform.data.exception.TPDException;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class TPDNodeComponent {
    @JsonProperty
    private String id;
    @JsonProperty
    private String model;
    @JsonProperty
    private String state;
    @JsonProperty
    private Long sizeMiB;
    @JsonProperty
    private Integer speed;
    @JsonProperty
    private List<TPDNodeComponent> fans = new ArrayList<>();
    @JsonProperty
    private String detailState;
    @JsonProperty
    private Integer chargeLevel;
    private final TPDLocateIndicator locateIndicator = new TPDLocateIndicator();

    /** The processor, drive or supply number, or the slot name of a memory module or card. */
    public String getId() {
        return id;
    }

    public String getModel() {
        return model;
    }

    /** OK, DEGRADED or FAILED. */
    public String getState() {
        return state;
    }

    /** The size of a memory module or internal drive. */
    public Long getSizeMiB() {
        return sizeMiB;
    }

    /** MHz of a processor, rpm of a fan. */
    public Integer getSpeed() {
        return speed;
    }

    /** The fans of a power supply. */
    public List<TPDNodeComponent> getFans() {
        return fans;
    }

    /** The detail state of a battery, such as OK or Not Present. */
    public String getDetailState() {
        return detailState;
    }

    /** The charge of a battery, in percent. */
    public Integer getChargeLevel() {
        return chargeLevel;
    }

    public boolean isLocating() {
        return locateIndicator.isLit();
    }

    /** Lights the part's locate indicator for the minutes given, or until stopped; a failed part has none to light. */
    public synchronized void locate(Integer minutes) throws TPDException {
        if ("FAILED".equals(state)) {
            throw new TPDException("Component " + id + " is failed and cannot be located");
        }
        locateIndicator.light(minutes);
    }

    public void stopLocate() {
        locateIndicator.turnOff();
    }
}
