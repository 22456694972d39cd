package com.sap.sapdb.testframe.driver;

/**
 * (Virtual) SapDB devices.
 * 
 *
 */
public class TestDatabaseSapDevice
{
	/**
	 * Plain value holder without checks: the no-argument constructor leaves kind, name and type
	 * null and number and size 0, and the setters accept any value, including negative sizes.
	 */
	private String mKind = null;
	private String mName = null;
	private String mType = null;
	private int mNumber = 0;
	private int mSize = 0;
	private int mPartitionNumber = 0;

	/**
	 * Construct object.
	 */
	public TestDatabaseSapDevice()
	{

	}

	/**
	 * Constructs with settings.
	 * 
	 * @param pKind the kind
	 * @param pName name of the device
	 * @param pType type of device
	 * @param pNumber number of device
	 * @param pSize size of device
	 */
	public TestDatabaseSapDevice(
		String pKind,
		String pName,
		String pType,
		int pNumber,
		int pSize)
	{
		mKind = pKind;
		mName = pName;
		mType = pType;
		mNumber = pNumber;
		mSize = pSize;
	}

	/**
	 * Get kind.
	 * 
	 * @return kind
	 */
	public String getKind()
	{
		return mKind;
	}

	/**
	 * Get name.
	 * 
	 * @return name
	 */
	public String getName()
	{
		return mName;
	}

	/**
	 * Get number.
	 * 
	 * @return number
	 */
	public int getNumber()
	{
		return mNumber;
	}

	/**
	 * Get size.
	 * 
	 * @return size
	 */
	public int getSize()
	{
		return mSize;
	}

	/**
	 * Get type.
	 * 
	 * @return type
	 */
	public String getType()
	{
		return mType;
	}

	/**
	 * Modify kind.
	 * 
	 * @param aKind new kind
	 */
	public void setKind(String aKind)
	{
		mKind = aKind;
	}

	/**
	 * Modify name.
	 * 
	 * @param aName new name
	 */
	public void setName(String aName)
	{
		mName = aName;
	}

	/**
	 * Modify number.
	 * 
	 * @param aNumber new number
	 */
	public void setNumber(int aNumber)
	{
		mNumber = aNumber;
	}

	/**
	 * Modify size.
	 * 
	 * @param aSize new size
	 */
	public void setSize(int aSize)
	{
		mSize = aSize;
	}

	/**
	 * Modify type.
	 * 
	 * @param aType new type
	 */
	public void setType(String aType)
	{
		mType = aType;
	}

	/**
	 * Modify partition number.
	 * 
	 * @param aPartitionNumber new partition number
	 */
	public void setPartitionNumber(int aPartitionNumber)
	{
		mPartitionNumber = aPartitionNumber;
	}

}
