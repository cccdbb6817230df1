/*
 * Serves the cage screens and actions by reading storage arrays through StorageArrays and wrapping
 * what it finds in view objects. Almost every method starts from the private cage lookup, which
 * yields a Cage record of array and cage so views and tasks can use both; locate and modify
 * actions go through wrappers of that lookup that add a permission check. Actions resolve and
 * check everything up front and throw before any task exists, then return an
 * ApplicationTaskResponse whose lambda makes the change on the TPD objects and returns the
 * message. Magazines have no objects of their own: they are derived from the disks' cage id and
 * magazine number.
 */
package com.hp.tpd.system.uiview.logic.tpd;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ErrorsUtil;
import com.hp.tpd.share.logic.util.SystemUtils;
import com.hp.tpd.share.web.wrappers.base.LocateWrapper;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.system.logic.tpd.StorageArrays;
import com.hp.tpd.system.uiview.logic.interfaces.CageViewLogic;
import com.hp.tpd.system.uiview.v1.model.drivecage.CageComponentLocateDialogDataViewV1;
import com.hp.tpd.system.uiview.v1.model.drivecage.CageComponentStopLocateDialogDataViewV1;
import com.hp.tpd.system.uiview.v1.model.drivecage.CageComponentType;
import com.hp.tpd.system.uiview.v1.model.drivecage.CageCoolingFanViewV1;
import com.hp.tpd.system.uiview.v1.model.drivecage.CageEditDialogDataViewV1;
import com.hp.tpd.system.uiview.v1.model.drivecage.CageInterfaceCardViewV1;
import com.hp.tpd.system.uiview.v1.model.drivecage.CageLocateDialogDataViewV1;
import com.hp.tpd.system.uiview.v1.model.drivecage.CageMagazineViewV1;
import com.hp.tpd.system.uiview.v1.model.drivecage.CageOverviewViewV1;
import com.hp.tpd.system.uiview.v1.model.drivecage.CagePhysicalDiskViewV1;
import com.hp.tpd.system.uiview.v1.model.drivecage.CagePowerSupplyViewV1;
import com.hp.tpd.system.uiview.v1.model.drivecage.CageSchematicViewV1;
import com.hp.tpd.system.uiview.v1.model.drivecage.CageSfpViewV1;
import com.hp.tpd.system.uiview.v1.model.drivecage.CageStopLocateDialogDataViewV1;
import com.hp.tpd.system.uiview.v1.model.drivecage.CageViewV1;
import com.hp.tpd.system.web.v1.model.EditCageLocationWrapper;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDComponent;
import com.tpd.inform.data.cage.TPDCage;
import com.tpd.inform.data.cage.TPDCageComponent;
import com.tpd.inform.data.disk.TPDPhysicalDisk;
import com.tpd.inform.data.node.TPDControllerNode;
import com.tpd.inform.data.port.TPDPort;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.ws.rs.core.UriInfo;

/**
 * Cage view logic, API version 1.
 */
public class CageViewLogicV1 implements CageViewLogic {

    /** The cage types the schematic has a drawing of. */
    private static final Set<String> DRAWN_TYPES = Set.of("DCN1", "DCS2");

    /** A cage and the array it belongs to. */
    private record Cage(TPDStorageArray array, TPDCage cage) {
    }

    /**
     * Fetches the array, then takes the first of its cages whose UID equals cageUID; a cage on
     * another array is not found, and the failure is a 404 BaseException.
     */
    private static Cage cage(URI baseUri, String sessionToken, String systemWWN, String cageUID) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        TPDCage cage = array.getCages().stream().filter(c -> c.getUid().equals(cageUID)).findFirst()
                .orElseThrow(() -> new BaseException("Cage " + cageUID + " not found", 404));
        return new Cage(array, cage);
    }

    /** The cage, when the session may locate on its system (403 otherwise). */
    private static Cage locatableCage(URI baseUri, String sessionToken, String systemWWN, String cageUID)
            throws BaseException {
        // The cage is looked up before the permission check, so an unknown cage gives 404 even to
        // a user without locate rights; the check uses the WWN of the array found rather than the
        // raw systemWWN argument.
        Cage found = cage(baseUri, sessionToken, systemWWN, cageUID);
        SessionCommunicator.checkUserPermissions(baseUri, sessionToken, found.array.getWwn(), null, null,
                TPDOperation.CAGE_LOCATE);
        return found;
    }

    /**
     * Maps a component type to the cage's list of it; every type other than IFCARD and FAN,
     * MAGAZINE included, falls to the power supplies, so magazines are handled before this point,
     * as componentName does.
     */
    private static List<TPDCageComponent> parts(TPDCage cage, CageComponentType type) {
        switch (type) {
        case IFCARD:
            return cage.getInterfaceCards();
        case FAN:
            return cage.getFans();
        default:
            return cage.getPowerSupplies();
        }
    }

    /** The part of the cage, or null. */
    private static TPDCageComponent findPart(TPDCage cage, CageComponentType type, String uid) {
        // Matches getId against the UID string, so for these parts the id serves as the UID; the
        // first match wins.
        return parts(cage, type).stream().filter(part -> part.getId().equals(uid)).findFirst().orElse(null);
    }

    /**
     * Throwing form of findPart, used by locate actions and dialogs; the single card and fan
     * getters use findPart and return null instead.
     */
    private static TPDCageComponent part(TPDCage cage, CageComponentType type, String uid) throws BaseException {
        TPDCageComponent part = findPart(cage, type, uid);
        if (part == null) {
            throw new BaseException(type.getLabel() + " " + uid + " of " + cage.getName() + " not found", 404);
        }
        return part;
    }

    /** The number of the magazine with the UID; 404 when no disk of the cage sits in it. */
    private static int magazine(Cage found, String magazineUID) throws BaseException {
        // Only disks of this cage count, and the match is on the magazine number's decimal string:
        // UID "3" finds a disk in magazine 3, while "03" finds none. A magazine with no disk in it
        // is therefore not found either.
        return found.array.getDisks().stream()
                .filter(disk -> disk.getCageId() == found.cage.getId()
                        && String.valueOf(disk.getMagazine()).equals(magazineUID))
                .map(TPDPhysicalDisk::getMagazine).findFirst().orElseThrow(() -> new BaseException(
                        "Magazine " + magazineUID + " of " + found.cage.getName() + " not found", 404));
    }

    /** The component as a dialog names it; 404 when the cage has none with that UID. */
    private static String componentName(Cage found, CageComponentType type, String uid) throws BaseException {
        // Magazines are named by CageMagazineViewV1 from cage id and number, other parts by label
        // and id; both branches throw 404 for an unknown UID before any name is built.
        if (type == CageComponentType.MAGAZINE) {
            return CageMagazineViewV1.name(found.cage.getId(), magazine(found, uid));
        }
        return type.getLabel() + " " + part(found.cage, type, uid).getId();
    }

    /** The locate time asked for, in minutes; null: until stopped. */
    static Integer duration(LocateWrapper locate) {
        // A wrapper whose duration is null also gives null.
        return locate == null ? null : locate.getDuration();
    }

    @Override
    public List<CageViewV1> getCages(URI baseUri, String sessionToken, CapacityUnit unit) throws BaseException {
        // Flattens all visible arrays into one list, arrays in the order StorageArrays returns
        // them, each followed by its cages in order.
        List<CageViewV1> views = new ArrayList<>();
        for (TPDStorageArray array : StorageArrays.getArrays(baseUri, sessionToken)) {
            array.getCages().forEach(cage -> views.add(new CageViewV1(array, cage, unit)));
        }
        return views;
    }

    @Override
    public List<CageViewV1> getCages(URI baseUri, String sessionToken, String systemWWN, CapacityUnit unit)
            throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        return array.getCages().stream().map(cage -> new CageViewV1(array, cage, unit)).collect(Collectors.toList());
    }

    @Override
    public CageViewV1 getCage(URI baseUri, String sessionToken, String cageUID, CapacityUnit unit)
            throws BaseException {
        // With no WWN given, every visible array is searched and the first cage with the UID wins,
        // so a UID present on two arrays resolves to the earlier array's cage.
        for (TPDStorageArray array : StorageArrays.getArrays(baseUri, sessionToken)) {
            for (TPDCage cage : array.getCages()) {
                if (cage.getUid().equals(cageUID)) {
                    return new CageViewV1(array, cage, unit);
                }
            }
        }
        // Reached only when no visible array has the cage.
        throw new BaseException("Cage " + cageUID + " not found", 404);
    }

    @Override
    public CageViewV1 getCage(URI baseUri, String sessionToken, String systemWWN, String cageUID, CapacityUnit unit)
            throws BaseException {
        Cage found = cage(baseUri, sessionToken, systemWWN, cageUID);
        return new CageViewV1(found.array, found.cage, unit);
    }

    @Override
    public CageOverviewViewV1 getCageOverview(URI requestUri, String sessionToken, String systemWWN, String cageUID,
            CapacityUnit unit) throws BaseException {
        // Receives requestUri where the others take baseUri and passes it to the lookup in the
        // base position.
        Cage found = cage(requestUri, sessionToken, systemWWN, cageUID);
        return new CageOverviewViewV1(found.array, found.cage, unit);
    }

    @Override
    public CageSchematicViewV1 getDriveCageSchematic(URI baseUri, String sessionToken, String systemWWN,
            String cageUID, CapacityUnit unit) throws BaseException {
        Cage found = cage(baseUri, sessionToken, systemWWN, cageUID);
        // Types without a drawing get the constructor without a unit: a cage of type "DCN1" takes
        // the unit-aware one, any type outside the set the plain one.
        if (!DRAWN_TYPES.contains(found.cage.getType())) {
            return new CageSchematicViewV1(found.array, found.cage);
        }
        return new CageSchematicViewV1(found.array, found.cage, unit);
    }

    @Override
    public List<CageMagazineViewV1> getCageMagazines(URI baseUri, String sessionToken, String systemWWN,
            String cageUID, CapacityUnit unit) throws BaseException {
        Cage found = cage(baseUri, sessionToken, systemWWN, cageUID);
        // Magazine views are derived from the array's disks for this cage, not read from the cage.
        return CageMagazineViewV1.ofCage(found.array, found.cage);
    }

    @Override
    public CageMagazineViewV1 getCageMagazine(URI baseUri, String sessionToken, String systemWWN, String cageUID,
            String magazineUID, CapacityUnit unit) throws BaseException {
        Cage found = cage(baseUri, sessionToken, systemWWN, cageUID);
        // Matches on the view's UID; here a missing magazine is a 404 from this filter rather than
        // from magazine().
        return CageMagazineViewV1.ofCage(found.array, found.cage).stream()
                .filter(magazine -> magazine.getUID().equals(magazineUID)).findFirst().orElseThrow(
                        () -> new BaseException("Magazine " + magazineUID + " of " + found.cage.getName()
                                + " not found", 404));
    }

    @Override
    public CageLocateDialogDataViewV1 getDialogDataForStartLocateDriveCage(URI baseUri, String sessionToken,
            String systemWWN, String cageUID) throws BaseException {
        // Only looks the cage up; the CAGE_LOCATE permission is checked when the locate task
        // itself is requested.
        Cage found = cage(baseUri, sessionToken, systemWWN, cageUID);
        return new CageLocateDialogDataViewV1(found.array, found.cage);
    }

    @Override
    public CageStopLocateDialogDataViewV1 getDialogDataForStopLocateDriveCage(URI baseUri, String sessionToken,
            String systemWWN, String cageUID) throws BaseException {
        Cage found = cage(baseUri, sessionToken, systemWWN, cageUID);
        return new CageStopLocateDialogDataViewV1(found.array, found.cage);
    }

    @Override
    public CageComponentLocateDialogDataViewV1 getDialogDataForStartLocateDriveCageComponent(URI baseUri,
            String sessionToken, String systemWWN, String cageUID, String componentUID, CageComponentType type)
            throws BaseException {
        Cage found = cage(baseUri, sessionToken, systemWWN, cageUID);
        // componentName resolves the component and throws 404 when it is missing, so the dialog
        // never names an unknown part.
        return new CageComponentLocateDialogDataViewV1(found.cage.getName(), componentName(found, type, componentUID));
    }

    @Override
    public CageComponentStopLocateDialogDataViewV1 getDialogDataForStopLocateDriveCageComponent(URI baseUri,
            String sessionToken, String systemWWN, String cageUID, String componentUID, CageComponentType type)
            throws BaseException {
        Cage found = cage(baseUri, sessionToken, systemWWN, cageUID);
        return new CageComponentStopLocateDialogDataViewV1(found.cage.getName(),
                componentName(found, type, componentUID));
    }

    /** The cage, when the session may modify cages on its system (403 otherwise). */
    private static Cage modifiableCage(URI baseUri, String sessionToken, String systemWWN, String cageUID)
            throws BaseException {
        // Same order as locatableCage: a missing cage gives 404 before the CAGE_MODIFY check can
        // give 403.
        Cage found = cage(baseUri, sessionToken, systemWWN, cageUID);
        SessionCommunicator.checkUserPermissions(baseUri, sessionToken, found.array.getWwn(), null, null,
                TPDOperation.CAGE_MODIFY);
        return found;
    }

    @Override
    public CageEditDialogDataViewV1 getDialogDataForEditCageLocation(URI baseUri, String sessionToken,
            String systemWWN, String cageUID) throws BaseException {
        // Unlike the locate dialogs, this one sits behind the permission check, so a user who may
        // not modify cages gets 403 before seeing it.
        Cage found = modifiableCage(baseUri, sessionToken, systemWWN, cageUID);
        return new CageEditDialogDataViewV1(found.array, found.cage);
    }

    @Override
    public ApplicationTaskResponse editCageLocation(URI baseUri, String sessionToken, String systemWWN,
            String cageUID, EditCageLocationWrapper parameters) throws BaseException {
        Cage found = modifiableCage(baseUri, sessionToken, systemWWN, cageUID);
        // A missing body or a null location is a 400; an empty string passes and is set as is.
        if (parameters == null || parameters.getLocation() == null) {
            throw new BaseException("No location given for " + found.cage.getName(), 400);
        }
        // Location and display name are fixed before the task is built, so the lambda works only
        // on captured values and the found cage.
        String location = parameters.getLocation();
        String name = found.cage.getName() + " on " + found.array.getName();
        return new ApplicationTaskResponse(baseUri, "Set the location of " + name, () -> {
            found.cage.setLocation(location);
            return "Location of " + name + " set to " + location;
        });
    }

    @Override
    public ApplicationTaskResponse locateDriveCage(URI baseUri, String sessionToken, String systemWWN, String cageUID,
            LocateWrapper locate) throws BaseException {
        Cage found = locatableCage(baseUri, sessionToken, systemWWN, cageUID);
        // A null wrapper gives null minutes, which cage.locate receives unchanged.
        Integer minutes = duration(locate);
        String name = found.cage.getName() + " on " + found.array.getName();
        return new ApplicationTaskResponse(baseUri, "Start locating " + name, () -> {
            found.cage.locate(minutes);
            return "Locating " + name;
        });
    }

    @Override
    public ApplicationTaskResponse stopLocateDriveCage(URI baseUri, String sessionToken, String systemWWN,
            String cageUID) throws BaseException {
        Cage found = locatableCage(baseUri, sessionToken, systemWWN, cageUID);
        // Stopping requires an active locate; otherwise an InvalidAction with NO_ACTIVE_LOCATE and
        // the cage name is thrown and no task is created.
        if (!found.cage.isLocating()) {
            throw ErrorsUtil.makeInvalidAction("operation", TPDOperation.CAGE_LOCATE, "InvalidAction.NO_ACTIVE_LOCATE",
                    found.cage.getName());
        }
        String name = found.cage.getName() + " on " + found.array.getName();
        return new ApplicationTaskResponse(baseUri, "Stop locating " + name, () -> {
            found.cage.stopLocate();
            return "Stopped locating " + name;
        });
    }

    @Override
    public ApplicationTaskResponse startLocateMagazine(URI baseUri, String sessionToken, String systemWWN,
            String cageUID, String magazineUID, LocateWrapper locate) throws BaseException {
        Cage found = locatableCage(baseUri, sessionToken, systemWWN, cageUID);
        // Resolved before the task so an unknown magazine fails with 404 now; componentName then
        // resolves it again to build the name.
        int magazine = magazine(found, magazineUID);
        Integer minutes = duration(locate);
        String name = componentName(found, CageComponentType.MAGAZINE, magazineUID) + " on " + found.array.getName();
        return new ApplicationTaskResponse(baseUri, "Start locating " + name, () -> {
            // Magazines are located through the array, addressed by cage id and magazine number,
            // as there is no magazine object to call.
            found.array.locateMagazine(found.cage.getId(), magazine, minutes);
            return "Locating " + name;
        });
    }

    @Override
    public ApplicationTaskResponse stopLocateMagazine(URI baseUri, String sessionToken, String systemWWN,
            String cageUID, String magazineUID) throws BaseException {
        Cage found = locatableCage(baseUri, sessionToken, systemWWN, cageUID);
        int magazine = magazine(found, magazineUID);
        // The bare name goes into the error below; the task's name adds the array's name.
        String name = componentName(found, CageComponentType.MAGAZINE, magazineUID);
        // Same active-locate rule as for the cage, checked through the array by cage id and
        // magazine number.
        if (!found.array.isMagazineLocating(found.cage.getId(), magazine)) {
            throw ErrorsUtil.makeInvalidAction("operation", TPDOperation.CAGE_LOCATE, "InvalidAction.NO_ACTIVE_LOCATE",
                    name);
        }
        String named = name + " on " + found.array.getName();
        return new ApplicationTaskResponse(baseUri, "Stop locating " + named, () -> {
            found.array.stopLocateMagazine(found.cage.getId(), magazine);
            return "Stopped locating " + named;
        });
    }

    /**
     * Starts (for the minutes given) or stops locating an interface card, fan or power supply, as a task. Cards and
     * fans have a locate indicator only in the cage types that SystemUtils names.
     */
    private static ApplicationTaskResponse locateComponent(URI baseUri, String sessionToken, String systemWWN,
            String cageUID, CageComponentType type, String uid, LocateWrapper locate, boolean start)
            throws BaseException {
        // Checks run in this order: cage lookup and permission, part lookup (404), cage support,
        // then for a stop an active locate. Stopping a fan in a cage type without fan locate
        // therefore fails with LOCATE_NOT_SUPPORTED whether or not anything is locating.
        Cage found = locatableCage(baseUri, sessionToken, systemWWN, cageUID);
        TPDCageComponent part = part(found.cage, type, uid);
        String name = type.getLabel() + " " + uid + " of " + found.cage.getName();
        // Power supplies skip the support check; cards and fans need the cage type to pass
        // SystemUtils.
        if (type != CageComponentType.POWERSUPPLY
                && !SystemUtils.checkCageSupportsInterfaceCardLocate(found.cage.getType())) {
            throw ErrorsUtil.makeInvalidAction("operation", TPDOperation.CAGE_LOCATE,
                    "InvalidAction.LOCATE_NOT_SUPPORTED", name);
        }
        if (!start && !part.isLocating()) {
            throw ErrorsUtil.makeInvalidAction("operation", TPDOperation.CAGE_LOCATE, "InvalidAction.NO_ACTIVE_LOCATE",
                    name);
        }
        // Stop calls pass a null wrapper, so minutes is null there, and locateTask uses minutes
        // only when starting.
        return locateTask(baseUri, name, part, start, duration(locate));
    }

    /** Starts (for the minutes given) or stops locating the part, as a task. */
    static ApplicationTaskResponse locateTask(URI baseUri, String name, TPDComponent part, boolean start,
            Integer minutes) {
        // The task description and the result message both follow the start flag; part.locate
        // receives minutes, possibly null, unchanged.
        return new ApplicationTaskResponse(baseUri, (start ? "Start locating " : "Stop locating ") + name, () -> {
            if (start) {
                part.locate(minutes);
                return "Locating " + name;
            }
            part.stopLocate();
            return "Stopped locating " + name;
        });
    }

    @Override
    public ApplicationTaskResponse startLocateInterfaceCard(URI baseUri, String sessionToken, String systemWWN,
            String cageUID, String cardUID, LocateWrapper locate) throws BaseException {
        return locateComponent(baseUri, sessionToken, systemWWN, cageUID, CageComponentType.IFCARD, cardUID, locate,
                true);
    }

    @Override
    public ApplicationTaskResponse stopLocateInterfaceCard(URI baseUri, String sessionToken, String systemWWN,
            String cageUID, String cardUID) throws BaseException {
        // Start and stop differ only in the flag and in passing null for the wrapper.
        return locateComponent(baseUri, sessionToken, systemWWN, cageUID, CageComponentType.IFCARD, cardUID, null,
                false);
    }

    @Override
    public List<CageInterfaceCardViewV1> getCageInterfaceCards(URI baseUri, String sessionToken, String systemWWN,
            String cageUID, CapacityUnit unit) throws BaseException {
        Cage found = cage(baseUri, sessionToken, systemWWN, cageUID);
        // One view per card, in the order the cage lists them.
        return found.cage.getInterfaceCards().stream()
                .map(card -> new CageInterfaceCardViewV1(found.array, found.cage, card)).collect(Collectors.toList());
    }

    @Override
    public CageInterfaceCardViewV1 getCageInterfaceCard(URI baseUri, String sessionToken, String systemWWN,
            String cageUID, String cardUID, CapacityUnit unit) throws BaseException {
        Cage found = cage(baseUri, sessionToken, systemWWN, cageUID);
        TPDCageComponent card = findPart(found.cage, CageComponentType.IFCARD, cardUID);
        // An unknown card gives null rather than the 404 the locate paths raise through part().
        return card == null ? null : new CageInterfaceCardViewV1(found.array, found.cage, card);
    }

    @Override
    public ApplicationTaskResponse startLocateCoolingFan(URI baseUri, String sessionToken, String systemWWN,
            String cageUID, String fanUID, LocateWrapper locate) throws BaseException {
        return locateComponent(baseUri, sessionToken, systemWWN, cageUID, CageComponentType.FAN, fanUID, locate, true);
    }

    @Override
    public ApplicationTaskResponse stopLocateCoolingFan(URI baseUri, String sessionToken, String systemWWN,
            String cageUID, String fanUID) throws BaseException {
        return locateComponent(baseUri, sessionToken, systemWWN, cageUID, CageComponentType.FAN, fanUID, null, false);
    }

    @Override
    public List<CageCoolingFanViewV1> getCageCoolingFans(URI baseUri, String sessionToken, String systemWWN,
            String cageUID, CapacityUnit unit) throws BaseException {
        Cage found = cage(baseUri, sessionToken, systemWWN, cageUID);
        // One view per fan, in the order the cage lists them.
        return found.cage.getFans().stream().map(fan -> new CageCoolingFanViewV1(found.array, found.cage, fan))
                .collect(Collectors.toList());
    }

    @Override
    public CageCoolingFanViewV1 getCageCoolingFan(URI baseUri, String sessionToken, String systemWWN, String cageUID,
            String fanUID, CapacityUnit unit) throws BaseException {
        Cage found = cage(baseUri, sessionToken, systemWWN, cageUID);
        TPDCageComponent fan = findPart(found.cage, CageComponentType.FAN, fanUID);
        // As for cards, an unknown fan gives null.
        return fan == null ? null : new CageCoolingFanViewV1(found.array, found.cage, fan);
    }

    @Override
    public List<CagePhysicalDiskViewV1> getCagePhysicalDisks(URI baseUri, String sessionToken, String systemWWN,
            String cageUID, CapacityUnit unit) throws BaseException {
        Cage found = cage(baseUri, sessionToken, systemWWN, cageUID);
        // Disks come from the array filtered by this cage's id, the same rule the magazine lookup
        // uses.
        return found.array.getDisks().stream().filter(disk -> disk.getCageId() == found.cage.getId())
                .map(disk -> new CagePhysicalDiskViewV1(found.array, disk, unit)).collect(Collectors.toList());
    }

    @Override
    public List<CagePowerSupplyViewV1> getCagePowerSupplies(URI baseUri, String sessionToken, String systemWWN,
            String cageUID, CapacityUnit unit) throws BaseException {
        Cage found = cage(baseUri, sessionToken, systemWWN, cageUID);
        return found.cage.getPowerSupplies().stream()
                .map(psu -> new CagePowerSupplyViewV1(found.array, found.cage, psu)).collect(Collectors.toList());
    }

    @Override
    public ApplicationTaskResponse startLocatePowerSupply(URI baseUri, String sessionToken, String systemWWN,
            String cageUID, String psUid, LocateWrapper locate) throws BaseException {
        // Power supplies share the component path, where the cage-type support check does not
        // apply to them.
        return locateComponent(baseUri, sessionToken, systemWWN, cageUID, CageComponentType.POWERSUPPLY, psUid, locate,
                true);
    }

    @Override
    public ApplicationTaskResponse stopLocatePowerSupply(URI baseUri, String sessionToken, String systemWWN,
            String cageUID, String psUid) throws BaseException {
        return locateComponent(baseUri, sessionToken, systemWWN, cageUID, CageComponentType.POWERSUPPLY, psUid, null,
                false);
    }

    @Override
    public List<CageSfpViewV1> getCageSfps(URI baseUri, String sessionToken, String systemWWN, String cageUID,
            CapacityUnit unit) throws BaseException {
        Cage found = cage(baseUri, sessionToken, systemWWN, cageUID);
        List<CageSfpViewV1> views = new ArrayList<>();
        // SFPs hang off interface cards, so the list is flattened card by card, keeping card order
        // and each card's SFP order.
        for (TPDCageComponent card : found.cage.getInterfaceCards()) {
            card.getSfps().forEach(sfp -> views.add(new CageSfpViewV1(found.array, found.cage, card, sfp)));
        }
        return views;
    }

    @Override
    public DeviceMapIndex getMapIndex(UriInfo uriInfo, String sessionToken, String systemWWN, String cageUID,
            Integer childLimit, CapacityUnit unit) throws BaseException {
        // The lookup uses the request's base URI.
        Cage found = cage(uriInfo.getBaseUri(), sessionToken, systemWWN, cageUID);
        // The cage is the root node, and childLimit is handed to it.
        DeviceMapIndex index = new DeviceMapIndex("cage", found.cage.getUid(), found.cage.getName(),
                found.cage.getState(), childLimit);
        // Magazine nodes come from the derived magazine views and carry a null state; each gets
        // its disks by scanning all of the array's disks for this cage and that magazine number,
        // named by the disk's numeric id.
        for (CageMagazineViewV1 magazine : CageMagazineViewV1.ofCage(found.array, found.cage)) {
            DeviceMapIndex magazineIndex = index.addChild("magazine", magazine.getUID(), magazine.getName(), null);
            for (TPDPhysicalDisk disk : found.array.getDisks()) {
                if (disk.getCageId() == found.cage.getId()
                        && String.valueOf(disk.getMagazine()).equals(magazine.getUID())) {
                    magazineIndex.addChild("physicaldisk", disk.getUid(), String.valueOf(disk.getId()),
                            disk.getState());
                }
            }
        }
        // Ports cabled to this cage are found by scanning every node's ports for the cage's id.
        for (TPDControllerNode node : found.array.getNodes()) {
            for (TPDPort port : node.getPorts()) {
                if (port.getCageIds().contains(found.cage.getId())) {
                    // Each port node gets its controller node as a child, so the map runs cage,
                    // port, node; a node with two such ports appears once under each.
                    index.addChild("port", port.getUid(), port.getPortPos(), port.getState())
                            .addChild("controllernode", node.getUid(), node.getName(), node.getState());
                }
            }
        }
        return index;
    }
}
