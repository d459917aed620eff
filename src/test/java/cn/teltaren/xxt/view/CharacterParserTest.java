/*
 * Checks that getSelling writes Chinese characters as joined lowercase pinyin, with 吕 as lv, and
 * keeps Latin letters and digits unchanged.
 */
package cn.teltaren.xxt.view;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CharacterParserTest {

	@Test
	public void chineseNamesAreSpelledInPinyinOtherCharactersKept() {
		CharacterParser parser = CharacterParser.getInstance();
		assertEquals("zhangsan", parser.getSelling("张三"));
		assertEquals("lvxiaoming", parser.getSelling("吕小明"));
		assertEquals("Tom2ban", parser.getSelling("Tom2班"));
	}
}
