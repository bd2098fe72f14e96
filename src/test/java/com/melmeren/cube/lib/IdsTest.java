/*
 * Checks the ID generators inside the started application. AppServer.start brings up the database
 * once, and generators built by IDHelper draw their numbers from the SYS_SEQUENCE table.
 * DefSequenceGenerator and AbsRollingSequenceGenerator are also driven directly, with the database
 * storer or a memory storer. Each test uses its own sequence name, so the counts it expects start
 * from that name's first value.
 */
package com.melmeren.cube.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melmeren.cube.app.AppServer;
import com.melmeren.cube.server.id.IDException;
import com.melmeren.cube.server.id.IDHelper;
import com.melmeren.cube.server.id.sequence.AbsRollingSequenceGenerator;
import com.melmeren.cube.server.id.sequence.DefSequenceGenerator;
import com.melmeren.cube.server.id.storer.MemorySequenceStorer;
import com.melmeren.cube.server.service.BaseService;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

/** ID generators over the database sequence table, the memory storer, database time and sequence. */
public class IdsTest {

	/**
	 * The date part expected in dated and day-rolling IDs, in the same yyyyMMdd form.
	 */
	static String today = new SimpleDateFormat("yyyyMMdd").format(new Date());

	@BeforeClass
	public static void start() throws Exception {
		AppServer.start();
	}

	static long maxId(String seqName) {
		// MAX_ID records the upper end of the block a generator has reserved, not the last value
		// handed out.
		return AppServer.jdbc().queryForObject("SELECT MAX_ID FROM SYS_SEQUENCE WHERE SEQ_NAME = ?", Long.class, seqName);
	}

	@Test
	public void generatorsWithPrefixDateAndPattern() {
		// A plain generator yields bare numbers starting at 1.
		assertEquals("1", IDHelper.getIDGenerator("T_PLAIN").create());
		assertEquals("2", IDHelper.getIDGenerator("T_PLAIN").create());
		// The pattern pads the number with zeros to its width after the prefix.
		assertEquals("DP000001", IDHelper.getIDGenerator("T_PREFIX", "DP", "000000").create());
		assertEquals("DP" + today + "0001", IDHelper.getIDGenerator("T_DATED", "DP", true, "0000").create());
		// Fetched again by name alone, T_DATED keeps the prefix, date flag and pattern it was
		// given on first use, and continues the count.
		assertEquals("DP" + today + "0002", IDHelper.getIDGenerator("T_DATED").create());
		assertEquals("R" + today + "0001", IDHelper.getDayRollingIDGenerator("T_DAY", "R", "0000").create());
		assertEquals("R" + today + "0002", IDHelper.getDayRollingIDGenerator("T_DAY", "R", "0000").create());
		String uuid = IDHelper.getUUIDGenerator().create();
		// UUIDs are 32 lower-case hex digits with no hyphens.
		assertTrue(uuid.matches("[0-9a-f]{32}"));
		assertFalse(uuid.equals(IDHelper.getUUIDGenerator().create()));
	}

	@Test
	public void aUsedUpBlockFetchesTheNextOne() {
		DefSequenceGenerator generator = new DefSequenceGenerator("T_BLOCK");
		// cache is the block size reserved per trip to the table. The first next reserves 1 and 2
		// (MAX_ID 2); the third call exhausts that block and reserves 3 and 4 (MAX_ID 4).
		generator.setCache(2);
		assertEquals(1, generator.next());
		assertEquals(2, generator.next());
		assertEquals(2, maxId("T_BLOCK"));
		assertEquals(3, generator.next());
		assertEquals(4, maxId("T_BLOCK"));
	}

	@Test
	public void pastMaxValueTheSequenceStartsAgain() {
		DefSequenceGenerator generator = new DefSequenceGenerator("T_CYCLE");
		// With min 10, max 14 and blocks of 2, values start at min+1: 11 and 12, then 13 and 14.
		// The next block would pass 14, so the sequence cycles back to 11; reset returns 10, one
		// below the next ID.
		generator.setMinValue(10);
		generator.setMaxValue(14);
		generator.setCache(2);
		long[] got = new long[5];
		for (int i = 0; i < got.length; i++) {
			got[i] = generator.next();
		}
		assertEquals("[11, 12, 13, 14, 11]", java.util.Arrays.toString(got));
		assertEquals(11, generator.reset() + 1);
	}

	@Test
	public void aUsedUpDayGivesNoRepeatedIds() {
		java.util.Set<String> ids = new java.util.HashSet<String>();
		try {
			for (int i = 0; i < 10; i++) {
				// Pattern "0" has one digit, so a day holds IDs 1 to 9; the tenth create throws
				// IDException instead of wrapping to a repeat.
				assertTrue(ids.add(IDHelper.getDayRollingIDGenerator("T_FULL", "F", "0").create()));
			}
			fail("a day of PATTERN \"0\" holds nine ids");
		} catch (IDException e) {
			assertEquals(9, ids.size());
		}
	}

	@Test
	public void aFailedInitIsTriedAgain() {
		DefSequenceGenerator generator = new DefSequenceGenerator("m");
		// The storer fails only its first load. The generator must not keep the failed
		// initialisation, so the second next loads again and returns 1.
		generator.setSequenceStorer(new MemorySequenceStorer() {
			boolean failed;

			public long load(String seqName, long minValue) {
				if (!failed) {
					failed = true;
					throw new IDException("down", null);
				}
				return super.load(seqName, minValue);
			}
		});
		try {
			generator.next();
			fail();
		} catch (IDException e) {
			assertEquals(1, generator.next());
		}
	}

	@Test
	public void aRollingSequenceLoadsItsRecordAndCountsByOne() {
		final boolean[] reset = { false };
		// Only isResetCount is supplied; once it returns true, the next call restarts the count at
		// 1.
		AbsRollingSequenceGenerator generator = new AbsRollingSequenceGenerator() {
			protected boolean isResetCount() {
				return reset[0];
			}
		};
		generator.setSeqName("T_ROLL");
		assertEquals(1, generator.next());
		assertEquals(2, generator.next());
		reset[0] = true;
		assertEquals(1, generator.next());
	}

	@Test
	public void memoryStorerHandsOutBlocks() {
		MemorySequenceStorer storer = new MemorySequenceStorer();
		// Each fetch returns the start of a block and advances by the second argument: 0, then
		// 100. The true flag restarts at min, giving 0. A block of 900 from 100 reaches the max of
		// 1000, so the next request wraps back to 0.
		assertEquals(0, storer.load("m", 0));
		assertEquals(0, storer.fetchAndUpdateBySeqName("m", 100, 0, 1000, false));
		assertEquals(100, storer.fetchAndUpdateBySeqName("m", 100, 0, 1000, false));
		assertEquals(0, storer.fetchAndUpdateBySeqName("m", 100, 0, 1000, true));
		assertEquals(100, storer.fetchAndUpdateBySeqName("m", 900, 0, 1000, false));
		assertEquals(0, storer.fetchAndUpdateBySeqName("m", 100, 0, 1000, false));
		DefSequenceGenerator generator = new DefSequenceGenerator("mem");
		generator.setSequenceStorer(new MemorySequenceStorer());
		assertEquals(1, generator.next());
	}

	@Test
	public void databaseTimeAndSequence() {
		BaseService base = AppServer.bean(BaseService.class);
		// Database time must lie within a minute of the JVM clock, and the sequence must step by
		// exactly one between calls.
		assertTrue(Math.abs(base.queryDBDate() - System.currentTimeMillis()) < 60000);
		long first = base.querySeqNextval("SEQ_KEY_SYS_USER_ID");
		assertEquals(first + 1, base.querySeqNextval("SEQ_KEY_SYS_USER_ID").longValue());
	}
}
