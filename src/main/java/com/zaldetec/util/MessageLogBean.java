/*
 * A plain holder for one Message_Log row. The database code fills it and callers such as the log
 * screen read it; msgId can be set but has no getter, so it is never read back through this class.
 */
package com.zaldetec.util;

/**
 * One row of the Message_Log table: the number texted, the message and its time.
 */
public class MessageLogBean
{
	private int msgId;
	private String phoneNo;
	private String message;
	private String time;

	public void setMsgId(int msgId)
	{
		this.msgId = msgId;
	}

	public String getPhoneNo()
	{
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo)
	{
		this.phoneNo = phoneNo;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public String getTime()
	{
		return time;
	}

	public void setTime(String time)
	{
		this.time = time;
	}
}
