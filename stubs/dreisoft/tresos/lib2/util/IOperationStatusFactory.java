/*
 * Stand-in for the host configuration tool: makes the statuses of one class.
 */
package dreisoft.tresos.lib2.util;

import dreisoft.tresos.lib2.api.log.APIOperationStatus;

import java.util.Date;

public interface IOperationStatusFactory<T extends APIOperationStatus> {
	T newStatus(String code, Object[] params);

	T newStatus(String code, Object[] params, Date timestamp);
}
