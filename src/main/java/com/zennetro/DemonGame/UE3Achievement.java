/*
 * Plain data record for one achievement, with public fields that default to zero, empty strings or
 * false until filled in.
 */
package com.zennetro.DemonGame;

class UE3Achievement
{
	public UE3Achievement()
	{
	}

	public int Id = 0;
	public String Name = "";
	public String Description = "";
	public String HowTo = "";
	public int MonthEarned = 0;
	public int DayEarned = 0;
	public int YearEarned = 0;
	public int DayOfWeekEarned = 0;
	public int Points = 0;
	public boolean IsSecret = false;
	public boolean WasAchievedOnline = false;
	public boolean WasAchievedOffline = false;
}
