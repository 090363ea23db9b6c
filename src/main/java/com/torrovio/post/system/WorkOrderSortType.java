package com.torrovio.post.system;

import com.torrovio.post.model.WorkOrder;

import java.util.Comparator;

/**
 * An enumerated type that describes the information a list of {@link WorkOrder}
 * may be sorted by.
 *
 */
public enum WorkOrderSortType {

    /** Work orders may be sorted by scheduled date. */
    SCHEDULED_DATE(WorkOrderScheduledDateComparator.class, 1),

    /** Work orders may be sorted by face. */
    FACE_NUMBER(WorkOrderFaceNumberComparator.class, 2),

    /** Work orders may be sorted by plant and bin location. */
    PLANT_BIN(WorkOrderPlantBinComparator.class, 3),

    /** Work orders may be sorted by site number. */
    SITE_NUMBER(WorkOrderSiteNumberComparator.class, 4),

    /** Work orders may be sorted by completion status. */
    COMPLETION_STATUS(WorkOrderCompletionStatusComparator.class, 5);

    /** Get the default {@link WorkOrderSortType}. */
    public static final WorkOrderSortType DEFAULT = WorkOrderSortType.SCHEDULED_DATE;

    /** Get the {@link Comparator} class used to build comparators. */
    private Class<? extends Comparator<WorkOrder>> comparatorClass;

    /** The integer code that identifies this enumerated type. */
    public final int code;

    /**
     * Initializes an {@link WorkOrderSortType} using the provided {@code code}.
     *
     * @param code The integer code that identifies this enumerated type.
     */
    WorkOrderSortType(Class<? extends Comparator<WorkOrder>> comparatorClass, final int code) {
        // The class must have an accessible no-argument constructor, because comparator() creates
        // instances reflectively.
        this.comparatorClass = comparatorClass;
        this.code = code;
    }

    /**
     * Gets the {@link Comparator} that can sort a collection of {@link WorkOrder} based on the
     * {@link WorkOrderSortType} used to invoke this method.
     *
     * @return The created {@link Comparator}.
     * @throws RuntimeException if unable to create a new comparator
     */
    public Comparator<WorkOrder> comparator() {
        try {
            // Each call returns a new instance, so callers do not share comparator state.
            return comparatorClass.newInstance();
        } catch (InstantiationException e) {
            // Reflection failures are wrapped as unchecked exceptions, so callers do not have to
            // declare them.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Gets the {@link WorkOrderSortType} from its code number.
     *
     * @param code The code number that identifies the {@link WorkOrderSortType}.
     * @return The {@link WorkOrderSortType} corresponding to that code number.
     */
    public static WorkOrderSortType fromCode(final int code) {
        // The codes must stay unique; unknown codes return null.
        for (final WorkOrderSortType sortType : values()) {
            if (sortType.code == code) {
                return sortType;
            }
        }
        return null;
    }

    /**
     * Returns the {@link WorkOrderSortType} from its code number or the {@link #DEFAULT} if
     * none is found.
     *
     * @param code The code number that identifies the {@link WorkOrderSortType}.
     * @return The {@link WorkOrderSortType} corresponding to that code number.
     */
    public static WorkOrderSortType fromCodeOrDefault(final int code) {
        final WorkOrderSortType type = fromCode(code);
        // For example, fromCodeOrDefault(9) returns SCHEDULED_DATE.
        return (type == null) ? DEFAULT : type;
    }
}
