/*
 * Scores how closely a keyword matches a target string, treating Chinese characters with similar
 * pinyin as partly equal. match runs a weighted edit distance over a flat table: 10 per insertion,
 * deletion or substitution, and less when two Chinese characters sound alike by comparePinyin.
 * When the extra cost is small, it then walks at most 101 tied backtrace paths to choose an
 * alignment into matched segments with a start position. The resulting MatchResult carries score,
 * penalty and run count for its ranking helpers, and cutoff uses it to return the text after a
 * single matched run. chinese2Pingyin lazily builds one static output format shared by every
 * conversion, while replaceNumbers and preprocessString rewrite digit runs as Chinese numerals to
 * normalize input.
 */
package com.velreren.cloud.common.utils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class StringFuzzyMatcher {
	/**
	 * Covers ASCII and full-width punctuation and spaces; the trailing + lets one replaceAll drop
	 * a whole run at once.
	 */
	static String punctuationRegex = "[ ,.·，。!！\\[\\]\\-+＋：:{}【】()（）]+";
	/**
	 * Created on first use by chinese2Pingyin and then shared: lowercase, ü written as v, tone as
	 * a trailing digit, which is the form splitPinyin expects.
	 */
	private static HanyuPinyinOutputFormat pinyinFormat = null;

	/**
	 * A symmetric sound-alike pair: comparePinyin adds cost when one syllable part equals fromPart
	 * and the other equals toPart, in either order.
	 */
	static class PinyinRule {
		PinyinRule(String fromPart, String toPart, int cost) {
			this.fromPart = fromPart;
			this.toPart = toPart;
			this.cost = cost;
		}

		String fromPart;
		String toPart;
		int cost;
	}

	/**
	 * An unlisted differing initial pair costs 4, so l vs n costs 1 while l vs m costs 4.
	 */
	static PinyinRule[] initialRules = { new PinyinRule("z", "zh", 1), new PinyinRule("c", "ch", 1),
			new PinyinRule("s", "sh", 1), new PinyinRule("l", "n", 1), new PinyinRule("f", "h", 1),
			new PinyinRule("r", "l", 1), new PinyinRule("k", "g", 3), new PinyinRule("t", "k", 2) };

	/**
	 * An unlisted differing final costs 5. Only the exact pair matches, so an vs ang costs 3 but
	 * ian vs ang falls to 5.
	 */
	static PinyinRule[] finalRules = { new PinyinRule("an", "ang", 3), new PinyinRule("en", "eng", 2),
			new PinyinRule("in", "ing", 2), new PinyinRule("uan", "an", 2), new PinyinRule("an", "ing", 3),
			new PinyinRule("ia", "iang", 3), new PinyinRule("an", "in", 3), new PinyinRule("ie", "ue", 2),
			new PinyinRule("un", "in", 4), new PinyinRule("iao", "ia", 4), new PinyinRule("ian", "iang", 4),
			new PinyinRule("uan", "uang", 4) };

	/**
	 * Splits a tone-numbered syllable into initial (letters before the first a/e/i/o/u/v), final
	 * (from that vowel up to the digit) and tone (digit onward); zhang1 gives zh, ang, 1. A
	 * syllable with no vowel keeps all its letters in the initial.
	 */
	static String[] splitPinyin(String pinyin) {
		String[] findpinyin = { "", "", "" };
		char[] charpinyin = pinyin.toCharArray();
		int makpinyin = 0;
		for (char c : charpinyin) {
			String ac = c + "";
			if (makpinyin == 0
					&& (ac.contains("a") || ac.contains("e") || ac.contains("i") || ac.contains("o") || ac.contains("u") || ac.contains("v"))) {
				// The state only moves forward: 0 until the first vowel, 1 for the final, 2 once a
				// tone digit is seen; later vowels do not reset it.
				makpinyin = 1;
			} else if (ac.contains("1") || ac.contains("2") || ac.contains("3") || ac.contains("4") || ac.contains("5")) {
				makpinyin = 2;
			}
			if (makpinyin == 0) {
				findpinyin[0] = findpinyin[0] + ac;
			} else if (makpinyin == 1) {
				findpinyin[1] = findpinyin[1] + ac;
			} else if (makpinyin == 2) {
				findpinyin[2] = findpinyin[2] + ac;
			}
		}
		// The i after z, c, s, zh, ch, sh or r becomes rr so it never equals the i of syllables
		// such as ji or li; zhi1 becomes zh, rr, 1.
		if (findpinyin[1].equals("i") && (findpinyin[0].equals("s") || findpinyin[0].equals("sh") || findpinyin[0].equals("z")
				|| findpinyin[0].equals("zh") || findpinyin[0].equals("r") || findpinyin[0].equals("c") || findpinyin[0].equals("ch"))) {
			findpinyin[1] = "rr";
		}
		return findpinyin;
	}

	/**
	 * Returns one array of readings per char, so entry k belongs to chastr.charAt(k); a char
	 * pinyin4j has no reading for gives a null entry, which callers skip. Any throwable, including
	 * from a null chastr, makes the whole result null.
	 */
	public static List<String[]> chinese2Pingyin(String chastr) {
		if (pinyinFormat == null) {
			pinyinFormat = new HanyuPinyinOutputFormat();
			pinyinFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
			pinyinFormat.setToneType(HanyuPinyinToneType.WITH_TONE_NUMBER);
			pinyinFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		}
		List<String[]> pyList = new ArrayList<>();
		try {
			for (int i = 0; i < chastr.length(); ++i) {
				pyList.add(PinyinHelper.toHanyuPinyinStringArray(chastr.charAt(i), pinyinFormat));
			}
		} catch (Throwable t) {
			return null;
		}
		return pyList;
	}

	/**
	 * Rates two tone-numbered syllables from 0 to 10 as 10 minus a distance: a differing initial
	 * adds its rule cost or 4, a differing final its rule cost or 5, a differing tone 1, so the
	 * worst case is 0. Example: zhang1 vs zan1 adds 1 for zh/z and 3 for ang/an, giving 6.
	 */
	public static int comparePinyin(String pinyinA, String pinyinB) {
		if (pinyinA.equals(pinyinB)) {
			return 10;
		}
		int distance = 0;
		String[] pinyinASplit = splitPinyin(pinyinA);
		String[] pinyinBSplit = splitPinyin(pinyinB);
		// Example: yan2 splits as y, an, 2 and ian2 as empty, ian, 2, so this branch matches and
		// the pair scores 9, or 8 with different tones.
		if (pinyinASplit[0].equals("y") && pinyinBSplit[1].equals("i" + pinyinASplit[1]) || pinyinBSplit[0].equals("y")
				&& pinyinASplit[1].equals("i" + pinyinBSplit[1]) || pinyinASplit[0].equals("w") && pinyinBSplit[1].equals("u" + pinyinASplit[1])
				|| pinyinBSplit[0].equals("w") && pinyinASplit[1].equals("u" + pinyinBSplit[1])) {
			// y/w开头与i/u韵母只是写法不同, 只计一步
			distance = 1;
		} else {
			if (!pinyinASplit[0].equals(pinyinBSplit[0])) {
				boolean change = false;
				// The first rule whose pair matches in either direction supplies the cost; break
				// keeps a second rule from adding to it.
				for (PinyinRule rule : initialRules) {
					if (pinyinASplit[0].equals(rule.fromPart) && pinyinBSplit[0].equals(rule.toPart)
							|| pinyinASplit[0].equals(rule.toPart) && pinyinBSplit[0].equals(rule.fromPart)) {
						change = true;
						distance += rule.cost;
						break;
					}
				}
				if (!change) {
					distance += 4;
				}
			}
			if (!pinyinASplit[1].equals(pinyinBSplit[1])) {
				boolean finalChange = false;
				for (PinyinRule rule : finalRules) {
					if (pinyinASplit[1].equals(rule.fromPart) && pinyinBSplit[1].equals(rule.toPart)
							|| pinyinASplit[1].equals(rule.toPart) && pinyinBSplit[1].equals(rule.fromPart)) {
						finalChange = true;
						distance += rule.cost;
						break;
					}
				}
				if (!finalChange) {
					distance += 5;
				}
			}
		}
		// Tone is compared after either branch, so even the y/w case pays for a tone difference.
		if (!pinyinASplit[2].equals(pinyinBSplit[2])) {
			++distance;
		}
		return 10 - distance;
	}

	/**
	 * Best score over every reading pair, so a polyphonic character counts at its closest sound;
	 * an empty array on either side gives 0.
	 */
	static int maxPinyinSimilarity(String[] pinyinA, String[] pinyinB) {
		int maxScore = 0;
		for (int i = 0; i < pinyinA.length; ++i) {
			for (int j = 0; j < pinyinB.length; ++j) {
				int score = comparePinyin(pinyinA[i], pinyinB[j]);
				if (score > maxScore)
					maxScore = score;
			}
		}
		return maxScore;
	}

	/**
	 * Scores a against b with pinyin-aware match and returns that score.
	 */
	public static int compareTwoString(String a, String b) {
		MatchResult res = match(a, null, b, null, true, null, null);
		if (res != null)
			return res.score;
		if (a.equals(b))
			return 100;
		return 0;
	}

	public static String cutoff(String keyword, String dest) {
		return cutoff(keyword, dest, true);
	}

	/**
	 * 获取目标字符串中关键字之后的部分
	 * 
	 * @param keyword
	 *            关键字
	 * @param dest
	 *            目标字符串
	 * @param matchPinyin
	 *            是否按拼音匹配
	 * @return 关键字之后的部分, 没有唯一匹配时返回null
	 */
	public static String cutoff(String keyword, String dest, boolean matchPinyin) {
		if (keyword.length() > dest.length()) {
			return null;
		}
		MatchResult result = match(keyword, null, dest, null, matchPinyin, null, null);
		// Accepts only an alignment with exactly one matched run that starts inside dest: keyword
		// bc in abcd aligns at startIndex 1, so the result is dest.substring(3), which is d.
		// Replace steps include substitutions, so that run may hold differing characters.
		if (result.matched && result.matchCount == 1 && result.startIndex >= 0) {
			if (result.startIndex >= 0) {
				return dest.substring(result.startIndex + keyword.length());
			}
		}
		return null;
	}

	/**
	 * Exact-substring form of cutoff using the first occurrence from indexOf: keyword ab in xabyab
	 * returns yab, and an empty keyword is found at 0 so all of dest comes back.
	 */
	public static String cutoffPrecise(String keyword, String dest, boolean removeBracket) {
		if (keyword.length() > dest.length()) {
			return null;
		}
		MatchResult result = new MatchResult(0, -1, 0, 0);
		if (dest.contains(keyword))
			result = new MatchResult(90, 0, 1, dest.indexOf(keyword));
		if (result.matched && result.matchCount == 1 && result.startIndex >= 0) {
			if (result.startIndex >= 0) {
				String afterkey_dest = dest.substring(result.startIndex + keyword.length());
				return afterkey_dest;
			}
		}
		return null;
	}

	public static MatchResult match(String a, String b, boolean matchPinyin) {
		return match(a, null, b, null, matchPinyin, null, null);
	}

	/**
	 * Lists already built by chinese2Pingyin can be passed to skip conversion; each must hold one
	 * entry per char of its string, since match reads it by character position.
	 */
	public static MatchResult match(String a, List<String[]> aPingyin, String b, List<String[]> bPingyin, boolean matchPinyin) {
		return match(a, aPingyin, b, bPingyin, matchPinyin, null, null);
	}

	/**
	 * 计算字符串a和b的编辑距离，并获取最相似字符串及其匹配分数
	 * 
	 * @param a
	 *            关键字
	 * @param b
	 *            目标字符串
	 * @return MatchResult
	 */
	public static MatchResult match(String a, List<String[]> aPingyin, String b, List<String[]> bPingyin, boolean matchPinyin, List<Integer> mainLimit, List<Integer> secondLimit) {
		// Identical strings, even both empty, return 100 with one run at 0 before any pinyin work.
		// mainLimit and secondLimit list allowed offsets in a and b where a matched run may begin
		// or end; each boundary elsewhere adds one to the penalty, and a null list sets no limit.
		if (a.equals(b))
			return new MatchResult(100, 0, 1, 0);
		if (matchPinyin) {
			if (aPingyin == null) {
				aPingyin = chinese2Pingyin(a);
			}
			if (bPingyin == null) {
				bPingyin = chinese2Pingyin(b);
			}
		}
		// Pinyin weighting is dropped if either conversion failed, leaving plain character
		// comparison.
		if (aPingyin == null || bPingyin == null) {
			matchPinyin = false;
		}
		// An empty keyword or target that differs from the other string gives score 0 and no
		// match.
		if (a.isEmpty())
			return new MatchResult(0, -1, 0, 0);
		int aLen = a.length();
		int bLen = b.length();
		if (aLen == 0 || bLen == 0) {
			return new MatchResult(0, -1, 0, 0);
		}
		// Flat (aLen+1) by (bLen+1) tables with cell (i, j) at i*(bLen+1)+j: scoresTable holds the
		// tenfold cost of aligning the first i chars of a with the first j of b, traceTable the
		// moves that reach it as bit flags.
		int tableLen = (aLen + 1) * (bLen + 1);
		int[] traceTable = new int[tableLen];
		int[] scoresTable = new int[tableLen];
		int i = 0, j = 0;
		for (i = 0; i < aLen + 1; ++i) {
			// Column 0 is reachable only by deleting chars of a and row 0 only by inserting chars
			// of b, so every backtrace reaches the origin.
			scoresTable[(bLen + 1) * i] = i * 10;
			traceTable[(bLen + 1) * i] = TraceStepDel;
		}
		for (j = 0; j < bLen + 1; ++j) {
			scoresTable[j] = j * 10;
			traceTable[j] = TraceStepIns;
		}
		traceTable[0] = TraceStepOri;
		for (i = 1; i < aLen + 1; ++i) {
			int aChar = a.charAt(i - 1);
			for (j = 1; j < bLen + 1; ++j) {
				int bChar = b.charAt(j - 1);
				// Equal chars cost 0, others 10; for two chars at or above 256 with readings the
				// cost is 10 minus their best similarity, so similarity 6 gives 4 and identical
				// readings give 0.
				int cost = aChar == bChar ? 0 : 10;
				if (cost != 0) {
					if (matchPinyin && aChar >= 256 && bChar >= 256 && aPingyin.get(i - 1) != null && bPingyin.get(j - 1) != null)
						cost = 10 - maxPinyinSimilarity(aPingyin.get(i - 1), bPingyin.get(j - 1));
					if (cost > 10)
						cost = 10;
					else if (cost < 0)
						cost = 0;
				}
				int rep = scoresTable[(i - 1) * (bLen + 1) + (j - 1)] + cost;
				int del = scoresTable[(i - 1) * (bLen + 1) + j] + 10;
				int ins = scoresTable[i * (bLen + 1) + (j - 1)] + 10;
				int mins = Math.min(Math.min(del, ins), rep);
				scoresTable[i * (bLen + 1) + j] = mins;
				traceTable[i * (bLen + 1) + j] = 0;
				// Every move tying for the minimum is recorded, so a cell can hold several bits
				// and yield several equally cheap alignments.
				if (mins == rep)
					traceTable[i * (bLen + 1) + j] |= TraceStepRep;
				if (mins == del)
					traceTable[i * (bLen + 1) + j] |= TraceStepDel;
				if (mins == ins)
					traceTable[i * (bLen + 1) + j] |= TraceStepIns;
			}
		}
		int dis = scoresTable[aLen * (bLen + 1) + bLen];
		// Normalized by the longer length with integer division: abc vs abd has dis 10, 100/3 is
		// 33, score 67. Later penalties can push it below 0.
		int score = 100 - Math.round(dis * 10 / Math.max(aLen, bLen));
		// Cost beyond what the length gap forces: bc vs abcd has dis 20 and a gap of 2, leaving 0.
		int aMinusBDis = dis - Math.abs(aLen - bLen) * 10;
		int penalty = 0;
		int resultMatchCount = 0;
		List<String> segments = null;
		int startIndex = 0;
		boolean shouldSplit = false;
		// Segments are worked out only when that extra cost stays below 8 for a shorter length
		// above two, 5 at two and 2 at one, so no full-cost substitution fits.
		if (Math.min(bLen, aLen) > 2 && aMinusBDis < 8) {
			shouldSplit = true;
		} else if (Math.min(bLen, aLen) == 2 && aMinusBDis < 5) {
			shouldSplit = true;
		} else if (Math.min(bLen, aLen) == 1 && aMinusBDis < 2) {
			shouldSplit = true;
		}
		if (shouldSplit) {
			// Depth-first walk over tied moves from the end cell: the queue holds the one position
			// being stepped, stack holds branch cells with untried moves plus the traceTrack
			// length to keep, and each finished path goes into traceStack.
			Queue<int[]> queue = new ArrayDeque<>();// 遍历队列, 保存位置
			queue.add(new int[] { aLen, bLen });
			Stack<int[]> stack = new Stack<>(); // 位置栈, 分叉时记录位置, 保存位置和traceTrack栈的长度
			List<int[]> traceStack = new ArrayList<>(); // trace栈, 路径回溯信息
			// 单条路径回溯信息, 每步: 0 替换, 1 删除(A回退), -1 插入(B回退)
			List<Integer> traceTrack = new ArrayList<>();
			// Moves are consumed in a copy so the original bits can refill a cell once all its
			// options are used, letting later paths pass through it again.
			int[] traceTableClone = traceTable.clone();
			int currentStart = 0;
			int bestPenalty = -1;
			int bestMatchCount = 0;
			int bestMinSegmentLen = -1;
			List<String> bestSegments = null;
			while (queue.size() > 0) {
				int[] pos = queue.poll();
				int x = pos[0];
				int y = pos[1];
				// Steps of a saved path run from the ends of both strings back to their start.
				if (x < 0 || y < 0 || x + y == 0) { // 保存这条trace路径
					int[] traceTrackList = new int[traceTrack.size()];
					for (i = 0; i < traceTrackList.length; ++i) {
						Integer ti = traceTrack.get(i);
						traceTrackList[i] = ti == null ? 0 : ti;
					}
					traceStack.add(traceTrackList);
					// The search stops at 101 paths, so with many ties only the first ones found
					// are ranked.
					if (traceStack.size() > 100) {
						break;
					} else if (stack.size() > 0) { // 如果还有未搜索的分叉, pop出来, 准备重新搜索
						// Resuming keeps only the steps taken before the branch cell and restarts
						// there, where the next untried move is taken.
						int[] status = stack.pop();
						List<Integer> subList = new ArrayList<>();
						for (i = 0; i < status[2]; ++i) {
							subList.add(traceTrack.get(i));
						}
						queue.clear();
						queue.add(new int[] { status[0], status[1] });
						traceTrack = subList;
					}
				} else {
					// step up
					int posTrace = x * (bLen + 1) + y;
					int trace = traceTableClone[posTrace];
					// Moves are tried in a fixed order, delete, insert, replace, and each tried
					// bit is cleared from the copy.
					if ((trace & TraceStepDel) != 0) { // delete
						traceTableClone[posTrace] -= TraceStepDel;
						traceTrack.add(1);
						queue.add(new int[] { x - 1, y });
					} else if ((trace & TraceStepIns) != 0) { // insert
						traceTableClone[posTrace] -= TraceStepIns;
						traceTrack.add(-1);
						queue.add(new int[] { x, y - 1 });
					} else if ((trace & TraceStepRep) != 0) { // replace
						--traceTableClone[posTrace];
						traceTrack.add(0);
						queue.add(new int[] { x - 1, y - 1 });
					}
					// Moves left make the cell a branch point; the saved length size() - 1 drops
					// the step just taken so the retry replaces it.
					if (traceTableClone[posTrace] != 0) {
						stack.push(new int[] { x, y, traceTrack.size() - 1 });
					} else {
						// With all options used, the cell is refilled from traceTable for other
						// paths.
						traceTableClone[posTrace] = traceTable[posTrace];
					}
				}
			}

			// 根据trace轨迹, 获取分段信息, traceStack中多条路径, 错误数少的优先, 其次分段数少的优先, 再按最短的分段长度判断优劣
			for (int trackIndex = 0; trackIndex < traceStack.size(); ++trackIndex) {
				// Replays one path from (aLen, bLen), collecting each run of replace steps as a
				// piece from a followed by a piece from b and counting runs; runs are found back
				// to front, so later runs come first in segmentStrings.
				int[] localTraceTrack = traceStack.get(trackIndex).clone();
				List<String> segmentStrings = new ArrayList<>(); // 分段字符串数组
				String localStringA = ""; // 当前字符串A
				String localStringB = ""; // 当前字符串B
				int charI = aLen;
				int charJ = bLen;
				int lastTraceStep = -1;
				int errCount = 0;
				int lastAlert = 0; // 0表示初始, -n表示A回退到n的位置, +m表示B回退到m的位置
				int matchCount = 0;
				int minSegLen = -1;

				int traceTrackPos = 0;
				while (charI > 0 || charJ > 0) {
					int newStep = -2;
					// Past the end of the path only one string's leftover can be consumed; with
					// chars left in both, errCount -1 excludes the path.
					if (traceTrackPos < localTraceTrack.length) {
						newStep = localTraceTrack[traceTrackPos];
						++traceTrackPos;
					} else if (charI <= 0) {
						newStep = -1;
					} else if (charJ <= 0) {
						newStep = 1;
					}
					if (newStep == -2) {
						errCount = -1;
						break;
					}
					// traceStack中是从后往前的回溯
					if (lastAlert == 0 && newStep != 0) {
						if (charI == 0) { // A先到头
							lastAlert = charJ;
						} else if (charJ == 0) {// B先到头
							lastAlert = -charI;
						}
					}
					// At each boundary between a gap and a run, the offset where they meet (charI
					// for gaps in a, charJ for gaps in b) must be in the matching limit list or
					// errCount grows; with both lists null it stays 0.
					if (lastTraceStep != 0 && newStep == 0) {
						if (lastTraceStep == 1) {
							if (mainLimit != null && !mainLimit.contains(charI)) {
								++errCount;
							}
						} else if (lastTraceStep == -1) {
							if (secondLimit != null && !secondLimit.contains(charJ)) {
								++errCount;
							}
						}
						++matchCount;
					} else if (newStep != 0 && lastTraceStep == 0) {
						if (newStep == 1) {
							if (mainLimit != null && !mainLimit.contains(charI)) {
								++errCount;
							}
						} else if (newStep == -1) {
							if (secondLimit != null && !secondLimit.contains(charJ)) {
								++errCount;
							}
						}
					}
					if (newStep == 0) { // 替换
						// 逆向移动两个字符串
						--charI;
						--charJ;
						// Prepending keeps each piece in reading order although the walk goes
						// backwards.
						localStringA = a.substring(charI, charI + 1) + localStringA;
						localStringB = b.substring(charJ, charJ + 1) + localStringB;
					} else if (newStep == 1) { // 删除
						// A gap closes the current run; minSegLen tracks the shortest piece taken
						// from a.
						if (localStringA.length() > 0) {
							segmentStrings.add(localStringA);
							segmentStrings.add(localStringB);
							if (minSegLen < 0 || localStringA.length() < minSegLen)
								minSegLen = localStringA.length();
							localStringA = localStringB = "";
						}
						--charI;
					} else if (newStep == -1) { // 插入
						if (localStringA.length() > 0) {
							segmentStrings.add(localStringA);
							segmentStrings.add(localStringB);
							if (minSegLen < 0 || localStringA.length() < minSegLen)
								minSegLen = localStringA.length();
							localStringA = localStringB = "";
						}
						--charJ;
					}
					lastTraceStep = newStep;
				}
				if (localStringA.length() > 0) {
					segmentStrings.add(localStringA);
					segmentStrings.add(localStringB);
					if (minSegLen < 0 || localStringA.length() < minSegLen)
						minSegLen = localStringA.length();
				}
				// Fewer limit errors win, then fewer runs, then a longer shortest piece; ties keep
				// the earlier path.
				if (errCount >= 0 && (bestPenalty < 0 || errCount < bestPenalty
						|| (errCount == bestPenalty && matchCount < bestMatchCount)
						|| (errCount == bestPenalty && matchCount == bestMatchCount && minSegLen > bestMinSegmentLen))) {
					bestSegments = segmentStrings;
					currentStart = lastAlert;
					bestPenalty = errCount;
					bestMatchCount = matchCount;
					bestMinSegmentLen = minSegLen;
				}
			}
			startIndex = currentStart;
			penalty = bestPenalty;
			resultMatchCount = bestMatchCount;
			segments = bestSegments;
			// Each boundary outside the allowed offsets costs 30 points.
			score -= penalty * 30;
		} else {
			// Without a segment search, penalty -1 and matchCount 0 mark the result unmatched and
			// the score loses 20.
			startIndex = 0;
			segments = null;
			resultMatchCount = 0;
			penalty = -1;
			score -= 20;
		}

		MatchResult res = new MatchResult(score, penalty, resultMatchCount, startIndex);
		if (segments != null && segments.size() > 0)
			res.setSegments(segments);
		return res;
	}

	/**
	 * 只用拼音做匹配, 获取最佳匹配的一个汉字和匹配分数
	 * 
	 * @param a
	 *            原串
	 * @return 0：分数；1：最佳匹配的一个汉字
	 */
	public static List<Object> onlyMatchPinyin(String a, String b) {
		// Finds the char of a whose pinyin is closest to any char of b and returns its 0 to 10
		// score and that char; the first char reaching the top score wins. If no pair has readings
		// the score is -1 and the char null; an empty a or a failed conversion gives null.
		if (a == null || a.length() == 0)
			return null;
		List<String[]> aList = chinese2Pingyin(a);
		List<String[]> bList = chinese2Pingyin(b);
		if (aList == null || bList == null)
			return null;
		String maxStr = null;
		int currentMaxScore = -1;
		for (int i = 0; i < aList.size(); ++i) {
			String[] pinyinA = aList.get(i);
			if (pinyinA == null)
				continue;
			for (int j = 0; j < bList.size(); ++j) {
				String[] pinyinB = bList.get(j);
				if (pinyinB == null)
					continue;
				int score = maxPinyinSimilarity(pinyinA, pinyinB);
				if (score > currentMaxScore) {
					currentMaxScore = score;
					maxStr = a.substring(i, i + 1);
				}
			}
		}
		List<Object> result = new ArrayList<>();
		System.out.println(maxStr);
		result.add(currentMaxScore);
		result.add(maxStr);
		return result;
	}

	/**
	 * Numbers are rewritten before punctuation is stripped, since the pattern also removes dots
	 * and would otherwise turn 3.5 into 35.
	 */
	public static String preprocessString(String input) {
		return replaceNumbers(input).toLowerCase().replaceAll(punctuationRegex, "");
	}

	public static String replaceNumbers(String input) {
		return replaceNumbers(input, 0);
	}

	/**
	 * type picks the integer wording: 1 prefers intToChinese, 2 prefers longToChinese, anything
	 * else takes the shorter with ties going to intToChinese. Null input gives an empty string.
	 */
	public static String replaceNumbers(String input, int type) {
		if (input == null)
			return "";
		Pattern p = Pattern.compile("[\\d\\.]+");
		Matcher m = p.matcher(input);
		List<String> nums = new ArrayList<>();
		// Keeps runs longest first, equal lengths in found order, so 123 is replaced before 12 and
		// a shorter number cannot split a longer one containing it.
		while (m.find()) {
			String cur = m.group();
			boolean insert = false;
			for (int i = 0; i < nums.size(); ++i) {
				if (cur.length() > nums.get(i).length()) {
					nums.add(i, cur);
					insert = true;
					break;
				}
			}
			if (!insert)
				nums.add(m.group());
		}
		if (nums.size() == 0)
			return input;
		for (int i = 0; i < nums.size(); ++i) {
			String targetStr = null;
			String cur = nums.get(i);
			if (cur.contains(".")) { // 数字为小数
				// split drops trailing empty strings, so 3. gives one piece and takes the loop
				// below, while .5 gives an empty whole part.
				String[] subs = cur.split("\\.");
				if (subs.length == 2) {
					if (subs[0].length() > 0 && subs[1].length() > 0) {
						targetStr = ChineseNumbers.intToChinese(Integer.parseInt(subs[0])) + "点"
								+ ChineseNumbers.stringToChinese(subs[1]);
					} else if (subs[0].length() > 0) {
						targetStr = ChineseNumbers.intToChinese(Integer.parseInt(subs[0]));
					} else if (subs[1].length() > 0) {
						targetStr = ChineseNumbers.intToChinese(Integer.parseInt(subs[1]));
					} else {
						targetStr = cur;
					}
				} else {
					StringBuilder sb = new StringBuilder();
					for (int j = 0; j < subs.length; ++j) {
						if (j > 0)
							sb.append("点");
						sb.append(ChineseNumbers.longToChinese(Integer.parseInt(subs[j])));
					}
					targetStr = sb.toString();
				}
			} else if (cur.startsWith("0") || cur.length() > 18) {
				targetStr = ChineseNumbers.stringToChinese(cur);
			} else {
				long curValue = Long.parseLong(cur);
				targetStr = ChineseNumbers.longToChinese(curValue);
				String targetStrInt = curValue <= Integer.MAX_VALUE ? ChineseNumbers.intToChinese((int) curValue) : null;
				if (targetStr == null || (targetStrInt != null && (type == 1 || (type != 2 && targetStr.length() >= targetStrInt.length())))) {
					targetStr = targetStrInt;
				}
			}
			// replace changes every occurrence, so a number found twice matches nothing the second
			// time.
			input = input.replace(cur, targetStr);
		}
		return input;
	}

	/**
	 * Same as preprocessString but punctuation and spaces are kept.
	 */
	public static String normalizedString(String input) {
		return replaceNumbers(input).toLowerCase();
	}

	/**
	 * Bit flags combined per traceTable cell; TraceStepOri marks the origin, which has no move.
	 */
	static int TraceStepRep = 1;
	static int TraceStepDel = 2;
	static int TraceStepIns = 4;
	static int TraceStepOri = 0;

	/**
	 * matched is fixed at construction as matchCount > 0, so results made without a segment search
	 * are never matched.
	 */
	public static class MatchResult {
		MatchResult(int s, int p, int ct, int si) {
			this.score = s;
			this.penalty = p;
			this.matchCount = ct;
			this.matched = ct > 0;
			this.startIndex = si;
		}

		public int score; // 分数
		/**
		 * -1 when no segment search ran.
		 */
		public int penalty; // 匹配失败项的个数
		public int matchCount; // 匹配段数
		/**
		 * Offset in b where the match begins; a negative value means b ran out first, and cutoff
		 * rejects it.
		 */
		public int startIndex; // 开始位置
		public boolean matched;
		public List<String> segments;

		/**
		 * Shortest non-empty piece over both the a and b pieces; 0 when unmatched or without
		 * segments.
		 */
		public int minSegmentLength() {
			if (!matched || segments == null || segments.size() == 0)
				return 0;
			int ret = 0;
			for (String s : segments) {
				if (s == null || s.length() == 0)
					continue;
				if (ret <= 0 || ret > s.length()) {
					ret = s.length();
				}
			}
			return ret;
		}

		// 分数相差在15以内时, 依次比较: 是否匹配, penalty较小, matchCount较小, 分数较高
		public boolean isBetterThan(MatchResult other) {
			if (other == null)
				return true;
			int curScoreCell = 15;
			// Example: 85 and 72 differ by 13, so matched state, penalty and run count decide
			// before score; 85 vs 65 is settled by score alone.
			if (Math.abs(this.score - other.score) > curScoreCell) {
				return this.score > other.score;
			} else if (this.matched != other.matched) {
				return this.matched;
			} else if (!this.matched) {
				return this.score > other.score;
			} else if (this.penalty != other.penalty) {
				return this.penalty < other.penalty;
			} else if (this.matchCount != other.matchCount) {
				return this.matchCount < other.matchCount;
			} else {
				return this.score > other.score;
			}
		}

		public boolean isReliable() {
			// Example: a single run scoring 45 is reliable, while two runs need more than 60.
			return (matched && (score > 60 || (matchCount == 1 && score > 30)));
		}

		public boolean isPoor() {
			return score <= 20;
		}

		public boolean isWeak() {
			// Unmatched results are weak up to 50, matched multi-run ones only up to 30.
			return (!matched && score <= 50) || (matched && matchCount > 1 && score <= 30);
		}

		public boolean isHighConfidence() {
			return score > 80;
		}

		public boolean isNone() {
			return score <= 0;
		}

		/**
		 * A score of 100 passes at any level, even unmatched; otherwise level 1 needs 100, 2 needs
		 * 90, above 2 needs 80, and 0 or below never passes.
		 */
		public boolean meetsThreshold(int level) {
			int threshold = Integer.MAX_VALUE;
			if (score >= 100)
				return true;
			if (!matched)
				return false;
			if (level == 1) {
				threshold = 100;
			} else if (level == 2) {
				threshold = 90;
			} else if (level > 2) {
				threshold = 80;
			}
			return score >= threshold;
		}

		/**
		 * Uses the same 15-point band as isBetterThan but also requires equal penalty.
		 */
		public boolean isSimilarTo(MatchResult other) {
			if (other == null)
				return false;
			if (Math.abs(this.score - other.score) <= 15 && this.penalty == other.penalty) { // 与isBetterThan对应
				return true;
			}
			return false;
		}

		public void setSegments(List<String> segments) {
			this.segments = segments;
		}
	}
}
