/*
 * Permission node strings for the admin, crop and mob commands.
 */
package it.dralerix.hopechest.core;

public class Permission
{
    public static String command_admin = "hopechest.admin";

    public static String command_crop = "hopechest.crop";
    public static String command_mob = "hopechest.mob";
}
