// Stand-in for the storage array client API: the arrays the console manages, loaded from arrays.json.
package com.tpd.inform.api;

import com.tpd.inform.data.array.TPDStorageArray;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.List;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public final class TPDApi {
    private static final TPDApi INSTANCE = new TPDApi();

    private final List<TPDStorageArray> arrays;
    private volatile boolean treatPortLossSyncAsNormal;

    private TPDApi() {
        String path = System.getProperty("tpd.arrays");
        try (InputStream in = path != null ? new FileInputStream(path)
                : TPDApi.class.getClassLoader().getResourceAsStream("arrays.json")) {
            arrays = new ObjectMapper().configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .readValue(in, new TypeReference<List<TPDStorageArray>>() { });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static TPDApi getInstance() {
        return INSTANCE;
    }

    public List<TPDStorageArray> getStorageArrays() {
        return arrays;
    }

    /** The array with the WWN, or null when the console manages none. */
    public TPDStorageArray getStorageArray(String wwn) {
        return arrays.stream().filter(a -> a.getWwn().equalsIgnoreCase(wwn)).findFirst().orElse(null);
    }

    public void setTreatPortLossSyncAsNormal(boolean treatPortLossSyncAsNormal) {
        this.treatPortLossSyncAsNormal = treatPortLossSyncAsNormal;
    }

    public boolean isTreatPortLossSyncAsNormal() {
        return treatPortLossSyncAsNormal;
    }
}
