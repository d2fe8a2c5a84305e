package com.example.user.restuarant;

/**
 * The profile tab under a second name: the same screen as FragmentService.
 */
public class FragmentProfile extends FragmentService {
}
