/*
 * Plain mutable record of an id, name, age and email, with a toString that prints all four on one
 * line.
 */
package com.taltavel.common.other;

/**
 * The sample user that FileJsonOSS_DemoActivity writes to JSON files and reads back.
 */
public class UserEntity {
    public String id;
    public String name;
    public int age;
    public String email;

    public UserEntity(String id, String name, int age, String email) {
        this.id = id;
        this.name = name;
        this.age = age;
        this.email = email;
    }

    @Override
    public String toString() {
        // Null strings print as null inside the quotes.
        return "UserEntity{id='" + id + "', name='" + name + "', age=" + age + ", email='" + email + "'}";
    }
}
