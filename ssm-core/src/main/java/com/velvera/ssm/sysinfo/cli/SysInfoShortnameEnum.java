/*
 * Assigns each short option name a fixed integer code; SysInfoNameEnum holds one of these per
 * category and reads its name and code through getName and getValue.
 */
package com.velvera.ssm.sysinfo.cli;

public enum SysInfoShortnameEnum {
	a(0),  
	b(1),
	B(2),
	c(3),
	ch(4),
	cs(5),
	d(6),
	f(7),
	k(8),
	ld(9),
	lm(10),
	m(11),
	dm(12),
	n(13),
	o(14),
	P(15),
	p(16),
	pc(17),
	pd(18),
	pp(19),
	pr(20),
	s(21),
	/**
	 * Code 22 belongs to no constant, so valueOf(22) throws; codes otherwise run from 0 to 40.
	 */
	sh(23),
	sp(24),
	ss(25),
	CS(26),
	tz(27),
	vc(28),
	bl(29),
	i(30),
	sa(31),
	sv(32),
	spd(33),
	cmd(34),
	fru(35),
	oem(36),
	sco(37),
	sps(38),
	cmmswi(39),
	g(40);

	private SysInfoShortnameEnum(int value)
	{
		this.value = value;
	}

	private final int value;
	
	public int getValue()
	{
		return value;
	}

	public String getName()
	{
		return this.name();
	}

	/**
	 * Linear scan over values(); returns the first match, e.g. 33 gives spd, and throws
	 * RuntimeException for unmatched codes such as -1 or 41.
	 */
	public static SysInfoShortnameEnum valueOf(int value)
	{
		final SysInfoShortnameEnum[] list = SysInfoShortnameEnum.values();
		boolean found = false;
		SysInfoShortnameEnum ret = null;

		for (SysInfoShortnameEnum _enum : list)
		{
			if (_enum.getValue() == value)
			{
				found = true;
				ret = _enum;
				break;
			}
		}

		if (!found)
		{
			throw new RuntimeException("value is out of range, code = " + value);
		}

		return ret;
	}

	@Override
	public String toString()
	{
		final StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("\n");
		stringBuilder.append("Shortname = ");
		stringBuilder.append(this.name());
		stringBuilder.append("\n");
		stringBuilder.append("Value = ");
		stringBuilder.append(value);

		return stringBuilder.toString();
	}
}
