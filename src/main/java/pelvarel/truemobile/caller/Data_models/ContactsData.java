package pelvarel.truemobile.caller.Data_models;

/**
 * Placeholder for contact details; nothing reads it yet.
 */
public class ContactsData {
}
