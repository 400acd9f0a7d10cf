/*
 * Holds one memory module's inventory values as filled by MemoryResourceController. Every value is
 * kept as text, the numeric ones included. Any field may be null when the BMC did not report it.
 * The only logic is the location check, which needs all four location parts.
 */
package com.velvera.ssm.redfish.memory;

/**
 * One memory module of the system as the inventory shows it, read from its Redfish Memory.
 */
public class PhysicalMemory {
    /**
     * Taken from DeviceLocator, or from Name when DeviceLocator is missing or null.
     */
    private String deviceLocator;
    private String manufacturer;
    private String partNumber;
    private String capacity;
    /**
     * From DataWidthBits, in bits.
     */
    private String dataWidth;
    /**
     * In bits, but filled from BusWidthBits rather than from a total-width property.
     */
    private String totalWidth;
    private String serialNumber;
    private String speed;
    /**
     * From Status.State. Modules that MemoryResourceController reads as Absent are skipped and
     * never produce an instance.
     */
    private String state;
    private String health;
    /**
     * From MemoryDeviceType, or from MemoryType when that is missing.
     */
    private String memoryType;
    /**
     * Socket, memoryController, channel and slot are read from the MemoryLocation object.
     */
    private String socket;
    private String memoryController;
    private String channel;
    private String slot;

    public String getDeviceLocator() {
        return deviceLocator;
    }

    public void setDeviceLocator(String deviceLocator) {
        this.deviceLocator = deviceLocator;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    /**
     * Capacity in MiB, as text.
     */
    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getDataWidth() {
        return dataWidth;
    }

    public void setDataWidth(String dataWidth) {
        this.dataWidth = dataWidth;
    }

    public String getTotalWidth() {
        return totalWidth;
    }

    public void setTotalWidth(String totalWidth) {
        this.totalWidth = totalWidth;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * Operating speed in MHz, as text.
     */
    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getHealth() {
        return health;
    }

    public void setHealth(String health) {
        this.health = health;
    }

    public String getMemoryType() {
        return memoryType;
    }

    public void setMemoryType(String memoryType) {
        this.memoryType = memoryType;
    }

    public String getSocket() {
        return socket;
    }

    public void setSocket(String socket) {
        this.socket = socket;
    }

    public String getMemoryController() {
        return memoryController;
    }

    public void setMemoryController(String memoryController) {
        this.memoryController = memoryController;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSlot() {
        return slot;
    }

    public void setSlot(String slot) {
        this.slot = slot;
    }

    /**
     * Whether the module reports where it sits (socket, controller, channel and slot).
     */
    public boolean isMemoryLocationExist() {
        // All four parts must be non-null. For example, socket "0", controller "0", channel "0"
        // with a null slot returns false. Empty strings still count as present.
        return socket != null && memoryController != null && channel != null && slot != null;
    }
}
