package com.app.model;

public class AppConfig {
}
