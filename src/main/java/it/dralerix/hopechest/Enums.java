/*
 * Lists the three chest kinds, used as keys for the per-type GUI and command lookups.
 */
package it.dralerix.hopechest;

public class Enums
{
    public enum Type
    {
        CROP, MOB, EXPERIENCE;
    }
}
