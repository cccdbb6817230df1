// Stand-in for the storage array client API: a part of a controller node or a drive cage, with its locate indicator.
package com.tpd.inform.data.base;

import com.tpd.inform.data.exception.TPDException;

import org.codehaus.jackson.annotate.JsonProperty;

public class TPDComponent {
    @JsonProperty
    private String id;
    @JsonProperty
    private String model;
    @JsonProperty
    private String state;
    @JsonProperty
    private Integer speed;
    private final TPDLocateIndicator locateIndicator = new TPDLocateIndicator();

    /** The part's number (or slot name) in its node or cage, or an SFP's port number on its card. */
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

    /** MHz of a processor, rpm of a fan. */
    public Integer getSpeed() {
        return speed;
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
