// Stand-in for the storage array client API: a part of a drive cage, such as an interface card, a fan or a power supply.
package com.tpd.inform.data.cage;

import com.tpd.inform.data.base.TPDLocateIndicator;
import com.tpd.inform.data.exception.TPDException;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class TPDCageComponent {
    @JsonProperty
    private String id;
    @JsonProperty
    private String model;
    @JsonProperty
    private String state;
    @JsonProperty
    private Integer speed;
    @JsonProperty
    private List<TPDCageComponent> sfps = new ArrayList<>();
    @JsonProperty
    private Integer cageId;

    private final TPDLocateIndicator locateIndicator = new TPDLocateIndicator();

    /** The part's number in the cage, or an SFP's port number on its card. */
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

    /** rpm of a fan. */
    public Integer getSpeed() {
        return speed;
    }

    /** The SFPs of an interface card. */
    public List<TPDCageComponent> getSfps() {
        return sfps;
    }

    /** The id of the cage an SFP is cabled to, or null when it is cabled to a node or to nothing. */
    public Integer getCageId() {
        return cageId;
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
