// Stand-in for the Kinvey SDK (a backend server; the SDK is not served): the answer to a delete.
package com.kinvey.java.model;

public class KinveyDeleteResponse {
}
