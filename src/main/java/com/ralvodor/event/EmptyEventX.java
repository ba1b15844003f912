package com.ralvodor.event;

public class EmptyEventX{}
