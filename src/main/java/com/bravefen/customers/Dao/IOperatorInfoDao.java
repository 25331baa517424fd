package com.bravefen.customers.Dao;

/**
 * Both methods are declared to throw Exception, so callers must catch or declare it.
 */
public interface IOperatorInfoDao {
		public void getOperatorListByCabTypeFromServer(String details,String cabFor,int waitingStatus,double puLatitude,double puLongitude,double droLatitude,double droLongitude) throws Exception;
		public void ReceiveOperatorInfoJsonDataFromServer(String response) throws Exception;
}
