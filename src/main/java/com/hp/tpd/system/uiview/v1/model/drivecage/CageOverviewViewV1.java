/*
 * Adds part counts to the plain cage view. Disks and magazines are counted from the array's disks
 * in this cage. Cards, fans and supplies are counted from the cage's own lists, and a degraded
 * total is taken over both.
 */
package com.hp.tpd.system.uiview.v1.model.drivecage;

import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.cage.TPDCage;
import com.tpd.inform.data.disk.TPDPhysicalDisk;

import java.util.List;
import java.util.stream.Stream;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A drive cage with the summary of its parts.
 */
public class CageOverviewViewV1 extends CageViewV1 {
    @JsonProperty
    private String capacityUnit;
    @JsonProperty
    private long physicalDisks;
    @JsonProperty
    private long magazines;
    @JsonProperty
    private int interfaceCards;
    @JsonProperty
    private int coolingFans;
    @JsonProperty
    private int powerSupplies;
    /** Parts of the cage that are not OK, and its failed disks. */
    @JsonProperty
    private long degradedComponents;

    public CageOverviewViewV1(TPDStorageArray array, TPDCage cage, CapacityUnit unit) {
        super(array, cage, unit);
        capacityUnit = unit.name();
        List<TPDPhysicalDisk> disks = array.getDisks().stream().filter(disk -> disk.getCageId() == cage.getId()).toList();
        physicalDisks = disks.size();
        // Counts distinct magazine numbers among the cage's disks, so an empty magazine is not
        // counted. Two disks in magazine 0 and one in magazine 4 give 2.
        magazines = disks.stream().mapToInt(TPDPhysicalDisk::getMagazine).distinct().count();
        interfaceCards = cage.getInterfaceCards().size();
        coolingFans = cage.getFans().size();
        powerSupplies = cage.getPowerSupplies().size();
        // Every card, fan or supply whose state is not exactly "OK" counts, a null state included.
        // Disks count only when their state is "FAILED". Example: one "DEGRADED" fan plus one
        // failed disk give 2.
        degradedComponents = Stream.of(cage.getInterfaceCards(), cage.getFans(), cage.getPowerSupplies())
                .flatMap(List::stream).filter(part -> !"OK".equals(part.getState())).count()
                + disks.stream().filter(disk -> "FAILED".equals(disk.getState())).count();
    }
}
