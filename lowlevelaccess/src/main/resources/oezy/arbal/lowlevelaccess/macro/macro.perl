#!/usr/bin/perl
# oezy's macro: run by MacroExecutable, it serves MacroExecutable's commands on the running ARB.
# A request is a command line, a count line and that many parameter lines; the answer is ERROR and
# a description line, or OK, a count and that many lines. The bare line "stop" ends it.
use strict;
use warnings;

BEGIN { unshift(@INC, "$ENV{ARBHOME}/lib"); }
use ARB;

$| = 1;

my $gb_main = ARB::open(":", "rw");
if (!$gb_main) {
    print STDERR ARB::await_error(), "\n";
    exit(1);
}
print "OK\n";

sub each_species {
    my ($code) = @_;
    for (my $gb_species = BIO::first_species($gb_main); $gb_species; $gb_species = BIO::next_species($gb_species)) {
        $code->($gb_species);
    }
}

my %commands = (
    listmarked => sub {
        my ($field) = @_;
        my @answer;
        for (my $gb_species = BIO::first_marked_species($gb_main); $gb_species;
            $gb_species = BIO::next_marked_species($gb_species)) {
            push(@answer, BIO::read_string($gb_species, "name"), BIO::read_string($gb_species, $field) // "");
        }
        return (undef, @answer);
    },
    unmarkall => sub {
        each_species(sub { ARB::write_flag($_[0], 0); });
        return;
    },
    mark => sub {
        my ($name) = @_;
        my $gb_species = BIO::find_species($gb_main, $name);
        return "no species named $name" unless $gb_species;
        ARB::write_flag($gb_species, 1);
        return;
    },
    markspecial => sub {
        my ($field, $value) = @_;
        each_species(sub {
            my $content = BIO::read_string($_[0], $field);
            ARB::write_flag($_[0], 1) if defined $content && $content eq $value;
        });
        return;
    },
    action => sub { return BIO::remote_action($gb_main, "ARB_NT", $_[0]); },
    set    => sub { return BIO::remote_awar($gb_main, "ARB_NT", $_[0], $_[1]); },
);

while (defined(my $command = <STDIN>)) {
    chomp($command);
    last if $command eq "stop";
    chomp(my $count = <STDIN>);
    my @params = map { my $line = <STDIN>; chomp($line); $line } 1 .. $count;
    my ($error, @answer);
    if (!$commands{$command}) {
        $error = "unknown command $command";
    }
    else {
        $error = ARB::begin_transaction($gb_main);
        ($error, @answer) = $commands{$command}->(@params) unless $error;
        my $commit_error = ARB::commit_transaction($gb_main);
        $error //= $commit_error;
    }
    if (defined $error) {
        print "ERROR\n$error\n";
    }
    else {
        print join("\n", "OK", scalar(@answer), @answer), "\n";
    }
}
ARB::close($gb_main);
