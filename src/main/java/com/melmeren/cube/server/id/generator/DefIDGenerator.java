/*
 * Builds an ID by joining an optional prefix to the next sequence number, which may be formatted.
 * Every constructor creates a DefSequenceGenerator for the named sequence. A constructor adds a
 * prefix or formatter only when CommonUtils.isNotEmpty accepts the PREFIX or PATTERN argument, and
 * the setters can swap any component later. create reads these fields under the instance lock, so
 * all parts of one ID come from the same call.
 */
package com.melmeren.cube.server.id.generator;

import com.melmeren.cube.common.util.CommonUtils;
import com.melmeren.cube.server.id.IDException;
import com.melmeren.cube.server.id.IDGenerator;
import com.melmeren.cube.server.id.PrefixGenerator;
import com.melmeren.cube.server.id.SequenceFormater;
import com.melmeren.cube.server.id.SequenceGenerator;
import com.melmeren.cube.server.id.fomater.DefSequenceFormater;
import com.melmeren.cube.server.id.prefix.DefPrefixGenerator;
import com.melmeren.cube.server.id.sequence.DefSequenceGenerator;

/**
 * 缺省唯一ID生成器
 */
public class DefIDGenerator implements IDGenerator {
    /**
     * A null prefix or formatter field means that part is left out, so create uses an empty prefix
     * and the plain decimal form of the number. The sequence generator must stay non-null, because
     * create calls next() on it without a check.
     */
    private PrefixGenerator prefixGenerator = null;
    private SequenceGenerator sequenceGenerator = null;
    private SequenceFormater sequenceFormater = null;

    public DefIDGenerator(String SEQ_NAME) {
        this.sequenceGenerator = new DefSequenceGenerator(SEQ_NAME);
    }

    public DefIDGenerator(String SEQ_NAME, String PREFIX) {
        this.sequenceGenerator = new DefSequenceGenerator(SEQ_NAME);
        if (CommonUtils.isNotEmpty(PREFIX))
            this.prefixGenerator = new DefPrefixGenerator(PREFIX);
    }

    public DefIDGenerator(String SEQ_NAME, String PREFIX, boolean containDate) {
        this.sequenceGenerator = new DefSequenceGenerator(SEQ_NAME);
        if (CommonUtils.isNotEmpty(PREFIX))
            this.prefixGenerator = new DefPrefixGenerator(PREFIX, containDate);
    }

    public DefIDGenerator(String SEQ_NAME, String PREFIX, String PATTERN) {
        this.sequenceGenerator = new DefSequenceGenerator(SEQ_NAME);
        if (CommonUtils.isNotEmpty(PREFIX))
            this.prefixGenerator = new DefPrefixGenerator(PREFIX);
        if (CommonUtils.isNotEmpty(PATTERN))
            this.sequenceFormater = new DefSequenceFormater(PATTERN);
    }

    public DefIDGenerator(String SEQ_NAME, String PREFIX, boolean containDate, String PATTERN) {
        this.sequenceGenerator = new DefSequenceGenerator(SEQ_NAME);
        if (CommonUtils.isNotEmpty(PREFIX))
            this.prefixGenerator = new DefPrefixGenerator(PREFIX, containDate);
        if (CommonUtils.isNotEmpty(PATTERN))
            this.sequenceFormater = new DefSequenceFormater(PATTERN);
    }

    /**
     * Synchronized so that concurrent callers on one instance cannot interleave their prefix and
     * sequence draws.
     */
    public synchronized String create() throws IDException {
        String prefix = prefixGenerator == null ? "" : this.prefixGenerator.create();
        long sequence = this.sequenceGenerator.next();
        // Example: if the prefix generator yields P and next() returns 42 with no formatter, the
        // ID is P42. With a formatter, 42 is replaced by its formatted string.
        String strSequence = sequenceFormater == null ? (new Long(sequence)).toString() : sequenceFormater.format(sequence);
        return prefix + strSequence;
    }


    public void setPrefixGenerator(PrefixGenerator prefixGenerator) {
        this.prefixGenerator = prefixGenerator;
    }

    public void setSequenceGenerator(SequenceGenerator sequenceGenerator) {
        this.sequenceGenerator = sequenceGenerator;
    }

    public void setSequenceFormater(SequenceFormater sequenceFormater) {
        this.sequenceFormater = sequenceFormater;
    }

    public PrefixGenerator getPrefixGenerator() {
        return this.prefixGenerator;
    }

    public SequenceGenerator getSequenceGenerator() {
        return this.sequenceGenerator;
    }

    public SequenceFormater getSequenceFormater() {
        return this.sequenceFormater;
    }
}
