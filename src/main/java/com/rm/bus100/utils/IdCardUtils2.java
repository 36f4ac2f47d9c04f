/*
 * Validates identity numbers in two independent ways, using only local state in each call.
 * isValidForeignId accepts a string that fits a three-letter-plus-digits pattern or that starts
 * with a key of the country map. isValidChineseId accepts the Hong Kong, Macau and Taiwan form or
 * a leading region code from the region map. Failing those, it checks the weighted mod-11 check
 * digit of an 18-character number. Both maps are rebuilt on every call through their builder
 * methods, and no fields are shared between the two checks.
 */
package com.rm.bus100.utils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支持港澳台和国外的身份证号
 * 
 */
public class IdCardUtils2 {
	/**
	 * Builds a fresh map from three-letter uppercase country codes to Chinese display names on
	 * every call. Lookups against it are case-sensitive, so a prefix such as "usa" will not be
	 * found even though "USA" is.
	 */
	private static HashMap<String,String> buildCountryMap()
	{
		HashMap<String,String> countryNameMap=new HashMap<String,String>();
		countryNameMap.put("AND", "安道尔");
		countryNameMap.put("ARE", "阿联酋");
		countryNameMap.put("AFG", "阿富汗");
		countryNameMap.put("ATG", "安提瓜和巴布达");
		countryNameMap.put("AIA", "安圭拉");
		countryNameMap.put("ALB", "阿尔巴尼亚");
		countryNameMap.put("ARM", "亚美尼亚");
		countryNameMap.put("AGO", "安哥拉");
		countryNameMap.put("ATA", "南极洲");
		countryNameMap.put("ARG", "阿根廷");
		countryNameMap.put("ASM", "美属萨摩亚");
		countryNameMap.put("AUT", "奥地利");
		countryNameMap.put("AUS", "澳大利亚");
		countryNameMap.put("ABW", "阿鲁巴");
		countryNameMap.put("ALA", "奥兰群岛");
		countryNameMap.put("AZE", "阿塞拜疆");
		countryNameMap.put("BIH", "波黑");
		countryNameMap.put("BRB", "巴巴多斯");
		countryNameMap.put("BGD", "孟加拉");
		countryNameMap.put("BEL", "比利时");
		countryNameMap.put("BFA", "布基纳法索");
		countryNameMap.put("BGR", "保加利亚");
		countryNameMap.put("BHR", "巴林");
		countryNameMap.put("BDI", "布隆迪");
		countryNameMap.put("BEN", "贝宁");
		countryNameMap.put("BLM", "圣巴泰勒米岛");
		countryNameMap.put("BMU", "百慕大");
		countryNameMap.put("BRN", "文莱");
		countryNameMap.put("BOL", "玻利维亚");
		countryNameMap.put("BES", "荷兰加勒比区");
		countryNameMap.put("BRA", "巴西");
		countryNameMap.put("BHS", "巴哈马");
		countryNameMap.put("BTN", "不丹");
		countryNameMap.put("BVT", "布韦岛");
		countryNameMap.put("BWA", "博茨瓦纳");
		countryNameMap.put("BLR", "白俄罗斯");
		countryNameMap.put("BLZ", "伯利兹");
		countryNameMap.put("CAN", "加拿大");
		countryNameMap.put("CCK", "科科斯群岛");
		countryNameMap.put("CAF", "中非");
		countryNameMap.put("CHE", "瑞士");
		countryNameMap.put("CHL", "智利");
		countryNameMap.put("CMR", "喀麦隆");
		countryNameMap.put("COL", "哥伦比亚");
		countryNameMap.put("CRI", "哥斯达黎加");
		countryNameMap.put("CUB", "古巴");
		countryNameMap.put("CPV", "佛得角");
		countryNameMap.put("CXR", "圣诞岛");
		countryNameMap.put("CYP", "塞浦路斯");
		countryNameMap.put("CZE", "捷克");
		countryNameMap.put("DEU", "德国");
		countryNameMap.put("DJI", "吉布提");
		countryNameMap.put("DNK", "丹麦");
		countryNameMap.put("DMA", "多米尼克");
		countryNameMap.put("DOM", "多米尼加");
		countryNameMap.put("DZA", "阿尔及利亚");
		countryNameMap.put("ECU", "厄瓜多尔");
		countryNameMap.put("EST", "爱沙尼亚");
		countryNameMap.put("EGY", "埃及");
		countryNameMap.put("ESH", "西撒哈拉");
		countryNameMap.put("ERI", "厄立特里亚");
		countryNameMap.put("ESP", "西班牙");
		countryNameMap.put("FIN", "芬兰");
		countryNameMap.put("FJI", "斐济群岛");
		countryNameMap.put("FLK", "马尔维纳斯群岛（福克兰）");
		countryNameMap.put("FSM", "密克罗尼西亚联邦");
		countryNameMap.put("FRO", "法罗群岛");
		countryNameMap.put("FRA", "法国");
		countryNameMap.put("GAB", "加蓬");
		countryNameMap.put("GRD", "格林纳达");
		countryNameMap.put("GEO", "格鲁吉亚");
		countryNameMap.put("GUF", "法属圭亚那");
		countryNameMap.put("GHA", "加纳");
		countryNameMap.put("GIB", "直布罗陀");
		countryNameMap.put("GRL", "格陵兰");
		countryNameMap.put("GIN", "几内亚");
		countryNameMap.put("GLP", "瓜德罗普");
		countryNameMap.put("GNQ", "赤道几内亚");
		countryNameMap.put("GRC", "希腊");
		countryNameMap.put("SGS", "南乔治亚岛和南桑威奇群岛");
		countryNameMap.put("GTM", "危地马拉");
		countryNameMap.put("GUM", "关岛");
		countryNameMap.put("GNB", "几内亚比绍");
		countryNameMap.put("GUY", "圭亚那");
		countryNameMap.put("HKG", "香港");
		countryNameMap.put("HMD", "赫德岛和麦克唐纳群岛");
		countryNameMap.put("HND", "洪都拉斯");
		countryNameMap.put("HRV", "克罗地亚");
		countryNameMap.put("HTI", "海地");
		countryNameMap.put("HUN", "匈牙利");
		countryNameMap.put("IDN", "印尼");
		countryNameMap.put("IRL", "爱尔兰");
		countryNameMap.put("ISR", "以色列");
		countryNameMap.put("IMN", "马恩岛");
		countryNameMap.put("IND", "印度");
		countryNameMap.put("IOT", "英属印度洋领地");
		countryNameMap.put("IRQ", "伊拉克");
		countryNameMap.put("IRN", "伊朗");
		countryNameMap.put("ISL", "冰岛");
		countryNameMap.put("ITA", "意大利");
		countryNameMap.put("JEY", "泽西岛");
		countryNameMap.put("JAM", "牙买加");
		countryNameMap.put("JOR", "约旦");
		countryNameMap.put("JPN", "日本");
		countryNameMap.put("KHM", "柬埔寨");
		countryNameMap.put("KIR", "基里巴斯");
		countryNameMap.put("COM", "科摩罗");
		countryNameMap.put("KWT", "科威特");
		countryNameMap.put("CYM", "开曼群岛");
		countryNameMap.put("LBN", "黎巴嫩");
		countryNameMap.put("LIE", "列支敦士登");
		countryNameMap.put("LKA", "斯里兰卡");
		countryNameMap.put("LBR", "利比里亚");
		countryNameMap.put("LSO", "莱索托");
		countryNameMap.put("LTU", "立陶宛");
		countryNameMap.put("LUX", "卢森堡");
		countryNameMap.put("LVA", "拉脱维亚");
		countryNameMap.put("LBY", "利比亚");
		countryNameMap.put("MAR", "摩洛哥");
		countryNameMap.put("MCO", "摩纳哥");
		countryNameMap.put("MDA", "摩尔多瓦");
		countryNameMap.put("MNE", "黑山");
		countryNameMap.put("MAF", "法属圣马丁");
		countryNameMap.put("MDG", "马达加斯加");
		countryNameMap.put("MHL", "马绍尔群岛");
		countryNameMap.put("MKD", "马其顿");
		countryNameMap.put("MLI", "马里");
		countryNameMap.put("MMR", "缅甸");
		countryNameMap.put("MAC", "澳门");
		countryNameMap.put("MTQ", "马提尼克");
		countryNameMap.put("MRT", "毛里塔尼亚");
		countryNameMap.put("MSR", "蒙塞拉特岛");
		countryNameMap.put("MLT", "马耳他");
		countryNameMap.put("MDV", "马尔代夫");
		countryNameMap.put("MWI", "马拉维");
		countryNameMap.put("MEX", "墨西哥");
		countryNameMap.put("MYS", "马来西亚");
		countryNameMap.put("NAM", "纳米比亚");
		countryNameMap.put("NER", "尼日尔");
		countryNameMap.put("NFK", "诺福克岛");
		countryNameMap.put("NGA", "尼日利亚");
		countryNameMap.put("NIC", "尼加拉瓜");
		countryNameMap.put("NLD", "荷兰");
		countryNameMap.put("NOR", "挪威");
		countryNameMap.put("NPL", "尼泊尔");
		countryNameMap.put("NRU", "瑙鲁");
		countryNameMap.put("OMN", "阿曼");
		countryNameMap.put("PAN", "巴拿马");
		countryNameMap.put("PER", "秘鲁");
		countryNameMap.put("PYF", "法属波利尼西亚");
		countryNameMap.put("PNG", "巴布亚新几内亚");
		countryNameMap.put("PHL", "菲律宾");
		countryNameMap.put("PAK", "巴基斯坦");
		countryNameMap.put("POL", "波兰");
		countryNameMap.put("PCN", "皮特凯恩群岛");
		countryNameMap.put("PRI", "波多黎各");
		countryNameMap.put("PSE", "巴勒斯坦");
		countryNameMap.put("PLW", "帕劳");
		countryNameMap.put("PRY", "巴拉圭");
		countryNameMap.put("QAT", "卡塔尔");
		countryNameMap.put("REU", "留尼汪");
		countryNameMap.put("ROU", "罗马尼亚");
		countryNameMap.put("SRB", "塞尔维亚");
		countryNameMap.put("RUS", "俄罗斯");
		countryNameMap.put("RWA", "卢旺达");
		countryNameMap.put("SLB", "所罗门群岛");
		countryNameMap.put("SYC", "塞舌尔");
		countryNameMap.put("SDN", "苏丹");
		countryNameMap.put("SWE", "瑞典");
		countryNameMap.put("SGP", "新加坡");
		countryNameMap.put("SVN", "斯洛文尼亚");
		countryNameMap.put("SJM", "斯瓦尔巴群岛和扬马延岛");
		countryNameMap.put("SVK", "斯洛伐克");
		countryNameMap.put("SLE", "塞拉利昂");
		countryNameMap.put("SMR", "圣马力诺");
		countryNameMap.put("SEN", "塞内加尔");
		countryNameMap.put("SOM", "索马里");
		countryNameMap.put("SUR", "苏里南");
		countryNameMap.put("SSD", "南苏丹");
		countryNameMap.put("STP", "圣多美和普林西比");
		countryNameMap.put("SLV", "萨尔瓦多");
		countryNameMap.put("SYR", "叙利亚");
		countryNameMap.put("SWZ", "斯威士兰");
		countryNameMap.put("TCA", "特克斯和凯科斯群岛");
		countryNameMap.put("TCD", "乍得");
		countryNameMap.put("TGO", "多哥");
		countryNameMap.put("THA", "泰国");
		countryNameMap.put("TKL", "托克劳");
		countryNameMap.put("TLS", "东帝汶");
		countryNameMap.put("TUN", "突尼斯");
		countryNameMap.put("TON", "汤加");
		countryNameMap.put("TUR", "土耳其");
		countryNameMap.put("TUV", "图瓦卢");
		countryNameMap.put("TZA", "坦桑尼亚");
		countryNameMap.put("UKR", "乌克兰");
		countryNameMap.put("UGA", "乌干达");
		countryNameMap.put("USA", "美国");
		countryNameMap.put("URY", "乌拉圭");
		countryNameMap.put("VAT", "梵蒂冈");
		countryNameMap.put("VEN", "委内瑞拉");
		countryNameMap.put("VGB", "英属维尔京群岛");
		countryNameMap.put("VIR", "美属维尔京群岛");
		countryNameMap.put("VNM", "越南");
		countryNameMap.put("WLF", "瓦利斯和富图纳");
		countryNameMap.put("WSM", "萨摩亚");
		countryNameMap.put("YEM", "也门");
		countryNameMap.put("MYT", "马约特");
		countryNameMap.put("ZAF", "南非");
		countryNameMap.put("ZMB", "赞比亚");
		countryNameMap.put("ZWE", "津巴布韦");
		countryNameMap.put("CHN", "中国内地");
		countryNameMap.put("COG", "刚果（布）");
		countryNameMap.put("COD", "刚果（金）");
		countryNameMap.put("MOZ", "莫桑比克");
		countryNameMap.put("GGY", "根西岛");
		countryNameMap.put("GMB", "冈比亚");
		countryNameMap.put("MNP", "北马里亚纳群岛");
		countryNameMap.put("ETH", "埃塞俄比亚"); 
		countryNameMap.put("NCL", "新喀里多尼亚");
		countryNameMap.put("VUT", "瓦努阿图");
		countryNameMap.put("ATF", "法属南部领地");
		countryNameMap.put("NIU", "纽埃");
		countryNameMap.put("UMI", "美国本土外小岛屿");
		countryNameMap.put("COK", "库克群岛");
		countryNameMap.put("GBR", "英国");
		countryNameMap.put("TTO", "特立尼达和多巴哥");
		countryNameMap.put("VCT", "圣文森特和格林纳丁斯");
		countryNameMap.put("TWN", "中华民国（台湾）");
		countryNameMap.put("NZL", "新西兰");
		countryNameMap.put("SAU", "沙特阿拉伯");
		countryNameMap.put("LAO", "老挝");
		countryNameMap.put("PRK", "朝鲜北朝鲜");
		countryNameMap.put("KOR", "韩国南朝鲜");
		countryNameMap.put("PRT", "葡萄牙");
		countryNameMap.put("KGZ", "吉尔吉斯斯坦");
		countryNameMap.put("KAZ", "哈萨克斯坦");
		countryNameMap.put("TJK", "塔吉克斯坦");
		countryNameMap.put("TKM", "土库曼斯坦");
		countryNameMap.put("UZB", "乌兹别克斯坦");
		countryNameMap.put("KNA", "圣基茨和尼维斯");
		countryNameMap.put("SPM", "圣皮埃尔和密克隆");
		countryNameMap.put("SHN", "圣赫勒拿");
		countryNameMap.put("LCA", "圣卢西亚");
		countryNameMap.put("MUS", "毛里求斯");
		countryNameMap.put("CIV", "科特迪瓦");
		countryNameMap.put("KEN", "肯尼亚");
		countryNameMap.put("MNG", "蒙古国蒙古");
		return countryNameMap;
	}
	/**
	 * Maps the two-digit prefixes 81, 82 and 83 to Hong Kong, Macau and Taiwan. Keys are Integers,
	 * so a prefix like "08" is looked up as 8 and misses.
	 */
	private static HashMap<Integer,String> buildRegionMap()
	{
		HashMap<Integer,String> regionMap=new HashMap<Integer,String>();
		regionMap.put(81, "香港");
		regionMap.put(82, "澳门");
		regionMap.put(83, "台湾");
		return regionMap;
	}

	/**
	 * Returns true if either test in the condition below passes and false otherwise. The id must
	 * not be null, because Pattern.matcher and length() are called on it directly.
	 */
	public static boolean isValidForeignId(String id)
	{
		// 外国本土身份证
		String reg1 = "^[a-zA-Z]{3}\\d{6}(0[1-9]|1[012])(0[1-9]|[12]\\d|3[01])\\d{2}$";
		// The pattern is compiled anew on each call. It needs three letters of either case, six
		// digits, a month 01–12, a day 01–31 and two more digits, 15 characters in all, for
		// example "ABC123456071599".
		Pattern pat1 = Pattern.compile(reg1);
		Matcher mat1 = pat1.matcher(id);
		// The second alternative accepts any string whose first three characters are a country
		// key, whatever follows, so "USA" alone or "CHN-anything" returns true. The length check
		// keeps substring(0, 3) from throwing on shorter input.
		if (mat1.matches() || (id.length() >= 3 && buildCountryMap().containsKey(id.substring(0, 3))))
		{
			return true;
		}
		return false;
	}


	/**
	 * Returns true for a region-form match, or for an 18-character string whose last character
	 * equals the computed check value. Every other input, including any length other than 18, ends
	 * with false.
	 */
	public static boolean isValidChineseId(String id)
	{
		// Stays false unless the checksum comparison at the end succeeds.
		boolean test = false;
		// 港澳台
		String reg3 = "^(830000|820000|810000)(18|19|20)\\d{2}(0[1-9]|1[012])(0[1-9]|[12]\\d|3[01])\\d{3}(\\d|X)$";
		// The region pattern is 18 characters: 810000, 820000 or 830000, then a year from
		// 1800–2099, a month, a day, three digits and a digit or uppercase X.
		Pattern pat3 = Pattern.compile(reg3);
		Matcher mat3 = pat3.matcher(id);
		// 港澳台地区代码
		if (mat3.matches() || (id.matches("\\d{2}.*") && buildRegionMap().containsKey(Integer.valueOf(id.substring(0,2)))))
		{
			// Also reached when the first two characters are digits forming 81, 82 or 83,
			// regardless of length or what follows, so "81abc" passes. The \d{2} test in the
			// condition runs first so that Integer.valueOf never sees a non-digit.
			return true;
		}
		// Only 18-character strings get the checksum test; anything else that missed the region
		// checks returns false.
		if (id.length() == 18)
		{
			// 18位各自的数值，X记为10
			int nums[] = new int[18];
			// Converts each character to a number. 'x' or 'X' becomes 10 at any position, not only
			// the last, and the first other non-digit returns false at once.
			for (int i = 0; i < 18; i++)
			{
				if ((id.charAt(i) == 'x' || id.charAt(i) == 'X'))
				{
					nums[i] = 10;
				}
				else if (!Character.isDigit(id.charAt(i)))
				{
					return false;
				}
				else
				{
					// Turns the single digit character into its value 0–9.
					nums[i] = Integer.valueOf(String.valueOf(id.charAt(i)));
				}
				// Prints every converted value to standard output as a side effect of validation.
				System.out.println("codes[i]" + ":" + nums[i]);
			}
			// Per-position weights; only the first 17 are used, because the loop below stops
			// before index 17.
			int weight[] =
			{ 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2, 1 };// 十七位数字本体码权重
			// Indexed by the weighted sum mod 11 to give the expected value of the last character,
			// where 10 stands for X. For example, remainder 0 expects 1 and remainder 2 expects
			// 10.
			int validate[] =
			{ 1, 0, 10, 9, 8, 7, 6, 5, 4, 3, 2 };// mod11,对应校验码字符值
			int sum = 0;
			int ai = 0;
			int wi = 0;
			// Sums digit times weight over positions 0–16, leaving the check character out of the
			// sum.
			for (int i = 0; i < 17; i++)
			{
				ai = nums[i];
				wi = weight[i];
				sum += ai * wi;
			}
			// Worked case: a weighted sum of 167 gives 167 % 11 = 2 and validate[2] = 10, so the
			// 18th character must be X or x. The remainder is always 0–10, so the index stays in
			// bounds.
			int modResult = validate[sum % 11];
			// Compares against the converted last character, so a lowercase x is accepted here
			// even though the region pattern only allows an uppercase X.
			if (modResult == nums[17])
			{
				test = true;
			}
		}
		// The result is true only when the 18-character check above matched.
		return test;
	}

}
