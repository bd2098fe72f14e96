/*
 * Produces IDs whose numeric part is today's yyyyMMdd date followed by a counter as wide as
 * PATTERN. The constructor builds the prefix, formatter and sequence generator and initializes the
 * sequence. create draws a number and compares its leading digits with today's date. When the
 * number is from an earlier day, create resets the sequence to today's start before formatting.
 */
package com.melmeren.cube.server.id.generator;

import com.melmeren.cube.server.id.IDException;
import com.melmeren.cube.server.id.IDGenerator;
import com.melmeren.cube.server.id.PrefixGenerator;
import com.melmeren.cube.server.id.fomater.DefSequenceFormater;
import com.melmeren.cube.server.id.prefix.DefPrefixGenerator;
import com.melmeren.cube.server.id.sequence.DefSequenceGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DayRollingIDGenerator implements IDGenerator {

    private String datePattern = "yyyyMMdd";

    String seqName = "";
    String pattern = "00000000";// 补齐位数,默认8位
    String prevDate = null;

    private PrefixGenerator prefixGenerator;
    private DefSequenceGenerator sequenceGenerator;
    private DefSequenceFormater sequenceFormater;

    public DayRollingIDGenerator() {

    }

    public DayRollingIDGenerator(String SEQ_NAME, String PREFIX, String PATTERN) {
        this.seqName = SEQ_NAME;
        if (null != PREFIX && PREFIX.length() > 0)
            prefixGenerator = new DefPrefixGenerator(PREFIX, false);
        else
            prefixGenerator = new DefPrefixGenerator("", false);

        this.pattern = PATTERN;
        // PATTERN must hold only digits, because it becomes both the counter part of the formatter
        // pattern and part of the Long.valueOf minimum. With PATTERN 0000 the minimum is
        // 100000000000, a 12-digit value, and IDs are formatted to 12 digits.
        sequenceFormater = new DefSequenceFormater("00000000" + PATTERN);
        sequenceGenerator = new DefSequenceGenerator(SEQ_NAME);
        sequenceGenerator.setMinValue(Long.valueOf("10000000" + PATTERN));
        sequenceGenerator.setCache(1);
        sequenceGenerator.init();
    }

    public synchronized String create() throws IDException {
        String prefix = prefixGenerator == null ? "" : prefixGenerator.create();
        long sequence = sequenceGenerator.next();
        String curSeq = String.valueOf(sequence);
        // 判断日期是否变化,如果变化,重置计数器
        String curDate = this.getFormatedDate();
        // The checks compare strings. A value left from an earlier day sorts below today's date D,
        // so the sequence is reset with minimum D followed by PATTERN (D0000 for PATTERN 0000) and
        // drawn again. A value whose counter carried into the date sorts above D and raises
        // IDException.
        if (!curSeq.startsWith(curDate)) {
            // 超出PATTERN位数后进位到了日期部分，说明当日序号已用完，重置会重复发放
            if (curSeq.compareTo(curDate) > 0) {
                throw new IDException("当日序号已用完,序列名：" + seqName, null);
            }
            long start = Long.valueOf(curDate + pattern);
            sequenceGenerator.setMinValue(start);
            sequenceGenerator.reset();
            sequence = sequenceGenerator.next();
        }
        String strSequence = sequenceFormater == null ? new Long(sequence).toString() : sequenceFormater
                .format(sequence);
        return prefix + strSequence;
    }

    private String getFormatedDate() {
        // A new SimpleDateFormat on each call keeps the formatter out of shared state.
        SimpleDateFormat sdf = new SimpleDateFormat(this.datePattern);
        Date now = new Date();
        return sdf.format(now);
    }

}
