package com.torlavex.tpe.launcher.operation.webservice;

/**
 *  TpeserverCallbackHandler Callback class, Users can extend this class and implement
 *  their own receiveResult and receiveError methods.
 */
public abstract class TpeserverCallbackHandler{
    /**
     * Held exactly as passed in and returned by getClientData; it may be null. Every receive
     * method below is an empty default, so a subclass overrides only the operations it uses, and
     * any result or error it does not override is dropped.
     */
    protected Object clientData;

    /**
    * User can pass in any object that needs to be accessed once the NonBlocking
    * Web service call is finished and appropriate method of this CallBack is called.
    * @param clientData Object mechanism by which the user can pass in user data
    * that will be avilable at the time this callback is called.
    */
    public TpeserverCallbackHandler(Object clientData){
        // The reference is stored, not copied, so changes made to the object later are seen when
        // the callback runs.
        this.clientData = clientData;
    }

    /**
    * Please use this constructor if you don't want to set any clientData
    */
    public TpeserverCallbackHandler(){
        // Same state as passing null to the other constructor.
        this.clientData = null;
    }

    /**
     * Get the client data
     */

     public Object getClientData() {
        // Returns null when the handler was built with the no-argument constructor.
        return clientData;
     }

    /**
     * call back method for stopReport method
     * override this method for handling normal response from stopReport operation
     */
    public void receiveResultstopReport(
        TpeserverStub.StopReportResponse result
        ) {
    }

    /**
     * Error handler
     * override this method for handling error response from stopReport operation
     */
    public void receiveErrorstopReport(Exception e) {
    }

    /**
     * call back method for runReportString method
     * override this method for handling normal response from runReportString operation
     */
    public void receiveResultrunReportString(
        TpeserverStub.RunReportStringResponse result
        ) {
    }

    /**
     * Error handler
     * override this method for handling error response from runReportString operation
     */
    public void receiveErrorrunReportString(Exception e) {
    }

    /**
     * call back method for runReportURI method
     * override this method for handling normal response from runReportURI operation
     */
    public void receiveResultrunReportURI(
        TpeserverStub.RunReportURIResponse result
        ) {
    }

    /**
     * Error handler
     * override this method for handling error response from runReportURI operation
     */
    public void receiveErrorrunReportURI(Exception e) {
    }

    /**
     * call back method for getStatus method
     * override this method for handling normal response from getStatus operation
     */
    public void receiveResultgetStatus(
        TpeserverStub.GetStatusResponse result
        ) {
    }

    /**
     * Error handler
     * override this method for handling error response from getStatus operation
     */
    public void receiveErrorgetStatus(Exception e) {
    }

    /**
     * call back method for getOutput method
     * override this method for handling normal response from getOutput operation
     */
    public void receiveResultgetOutput(
        TpeserverStub.GetOutputResponse result
        ) {
    }

    /**
     * Error handler
     * override this method for handling error response from getOutput operation
     */
    public void receiveErrorgetOutput(Exception e) {
    }

    /**
     * call back method for runReportFile method
     * override this method for handling normal response from runReportFile operation
     */
    public void receiveResultrunReportFile(
        TpeserverStub.RunReportFileResponse result
        ) {
    }

    /**
     * Error handler
     * override this method for handling error response from runReportFile operation
     */
    public void receiveErrorrunReportFile(Exception e) {
    }


}
