/*
 * Static registry that hands out one ID generator per sequence name. It builds a DefIDGenerator or
 * DayRollingIDGenerator on the first request for a name and returns that cached instance
 * afterwards. All named generators share one map guarded by the map's own lock. The UUID generator
 * is a single shared instance kept outside the map.
 */
package com.melmeren.cube.server.id;

import com.melmeren.cube.server.id.generator.DayRollingIDGenerator;
import com.melmeren.cube.server.id.generator.DefIDGenerator;
import com.melmeren.cube.server.id.generator.UUIDGenerator;

import java.util.HashMap;
import java.util.Map;

public class IDHelper {

    /**
     * Keyed only by sequence name, so the first call for a name fixes its kind, prefix and
     * pattern. Later calls with other arguments, including a request for a day-rolling generator
     * under a name already used, get that first instance unchanged.
     */
    private static Map<String, IDGenerator> generatorMap = new HashMap<String, IDGenerator>();

    static UUIDGenerator uuidGenerator = new UUIDGenerator();


    public static IDGenerator getIDGenerator(String SEQ_NAME) {
        // The lookup and the insert run under one lock, so two threads asking for the same new
        // name cannot each build a generator for it.
        synchronized (generatorMap) {
            if (generatorMap.containsKey(SEQ_NAME))
                return generatorMap.get(SEQ_NAME);
            IDGenerator idGenerator = new DefIDGenerator(SEQ_NAME);
            generatorMap.put(SEQ_NAME, idGenerator);
            return idGenerator;
        }
    }

    public static IDGenerator getIDGenerator(String SEQ_NAME, String PREFIX) {
        synchronized (generatorMap) {
            if (generatorMap.containsKey(SEQ_NAME))
                return generatorMap.get(SEQ_NAME);
            DefIDGenerator idGenerator = new DefIDGenerator(SEQ_NAME, PREFIX);
            generatorMap.put(SEQ_NAME, idGenerator);
            return idGenerator;
        }
    }

    public static IDGenerator getIDGenerator(String SEQ_NAME, String PREFIX, String PATTERN) {
        synchronized (generatorMap) {
            if (generatorMap.containsKey(SEQ_NAME))
                return generatorMap.get(SEQ_NAME);
            DefIDGenerator idGenerator = new DefIDGenerator(SEQ_NAME, PREFIX, PATTERN);
            generatorMap.put(SEQ_NAME, idGenerator);
            return idGenerator;
        }
    }

    public static IDGenerator getIDGenerator(String SEQ_NAME, String PREFIX, boolean containDate, String PATTERN) {
        synchronized (generatorMap) {
            if (generatorMap.containsKey(SEQ_NAME))
                return generatorMap.get(SEQ_NAME);
            DefIDGenerator idGenerator = new DefIDGenerator(SEQ_NAME, PREFIX, containDate, PATTERN);
            generatorMap.put(SEQ_NAME, idGenerator);
            return idGenerator;
        }
    }

    public static IDGenerator getDayRollingIDGenerator(String SEQ_NAME, String PREFIX, String PATTERN) {
        synchronized (generatorMap) {
            if (generatorMap.containsKey(SEQ_NAME))
                return generatorMap.get(SEQ_NAME);
            DayRollingIDGenerator idGenerator = new DayRollingIDGenerator(SEQ_NAME, PREFIX, PATTERN);
            generatorMap.put(SEQ_NAME, idGenerator);
            return idGenerator;
        }
    }


    public static IDGenerator getUUIDGenerator() {
        return uuidGenerator;
    }

}
